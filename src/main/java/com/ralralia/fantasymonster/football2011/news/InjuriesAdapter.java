/*
 * Shows injury entries as text rows, one per TeamInfo, with the date, player name and injury text
 * in three labels. setItems copies the new list in and refreshes the view. getView reuses recycled
 * rows through an InjuriesViewHolder stored as the row's tag.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.TeamInfo;

import java.util.ArrayList;
import java.util.List;

final class InjuriesAdapter extends BaseAdapter
{
    private InjuriesActivity activity;
    /**
     * Never null: created empty in the constructor and refilled by setItems.
     */
    private List items;
    private LayoutInflater inflater;
    
    InjuriesAdapter(InjuriesActivity activity)
    {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        items = new ArrayList();
    }
    
    public final void setItems(List items)
    {
        this.items.clear();
        
        if (items != null)
        {
            this.items.addAll(items);
        }
        
        notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        InjuriesViewHolder holder;
        TeamInfo injury = (TeamInfo)getItem(position);
        
        // Only a newly inflated row looks up its labels; the holder is kept in the tag so recycled
        // rows skip findViewById.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.message_cell_text, null);
            
            holder = new InjuriesViewHolder(this);
            
            holder.cellLabel = (TextView)convertView.findViewById(R.id.cell_label);
            holder.mainLabel = (TextView)convertView.findViewById(R.id.main_label);
            holder.detailsLabel = (TextView)convertView.findViewById(R.id.details_label);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (InjuriesViewHolder)convertView.getTag();
        }

        // All three labels are rewritten on each call, since a recycled row still shows the
        // previous entry's text.
        holder.cellLabel.setText(injury.date);
        holder.mainLabel.setText(injury.playerName);
        holder.detailsLabel.setText(injury.injury);
        
        return convertView;
    }
}
