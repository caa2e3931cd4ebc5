package com.ralralia.fantasymonster.football2011.myteam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.ScoreSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter showing the team notes.
 */
final class TeamNotesAdapter extends BaseAdapter {
    
    private TeamNotesActivity activity;
    private List notes;
    private LayoutInflater inflater = null;
    
    public TeamNotesAdapter( TeamNotesActivity activity, Context context )
    {
        // Starts with an empty list so getCount is 0 before any notes arrive.
        this.notes = new ArrayList();
        this.activity = activity;
        this.inflater = LayoutInflater.from( context );
    }
    
    /**
     * Keeps the caller's list itself and sends no change notification; a null list makes getCount
     * throw.
     */
    public final void setNotes( List notes )
    {
        this.notes = notes;
    }
    
    public final int getCount()
    {
        return notes.size();
    }
    
    public final Object getItem( int position )
    {
        return this.notes.get( position );
    }
    
    public final long getItemId( int position )
    {
        return position;
    }
    
    public final View getView( int position, View convertView, ViewGroup parent )
    {
        // Items must be ScoreSummary.
        ScoreSummary note = ( ScoreSummary ) this.notes.get( position );
        View view = convertView;
        
        PlayerRowHolder holder = null;
        
        /* Hopefully, if we can recycle a cell there won't be much work to do here.*/
        if( view == null )
        {
            // The child views are looked up once for a new cell and kept in the tag, so recycled
            // cells skip findViewById.
            view = this.inflater.inflate( R.layout.myteam_notes_cell, null );
            holder = new PlayerRowHolder(this);
            
            holder.nameView = ( TextView ) view.findViewById(R.id.noteType );
            holder.detailView = ( TextView ) view.findViewById( R.id.noteDesc );
            view.setTag(holder);
        }
        else
        {
            /* If we have recycled a cell (which could be likely), let's
        	  * grab the holder and re-use it. */
            holder = ( PlayerRowHolder ) view.getTag();
        }
        
        holder.nameView.setText( note.type);
        holder.detailView.setText( note.description );
        
        /* Return the view to display. */
        return view;
    }

}
