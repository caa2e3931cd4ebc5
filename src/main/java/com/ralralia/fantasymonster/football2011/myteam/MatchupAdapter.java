/*
 * Adapts the children of MatchupActivity's current matchup record into list rows, each showing two
 * team values with the stat name between them. The adapter holds no data of its own: count and
 * items are read live from activity.matchup, so it shows nothing while that is null and picks up a
 * new record after notifyDataSetChanged. getView reuses rows through a RowHolder tag, picks a
 * rounded background by row position and highlights the winning side.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.Matchup;
import com.ralralia.fantasymonster.football2011.model.TeamChoice;

final class MatchupAdapter extends BaseAdapter {
    private MatchupActivity activity;
    /**
     * Created lazily from the activity on the first row that has to be inflated.
     */
    private LayoutInflater inflater;
    
    MatchupAdapter( final MatchupActivity activity )
    {
        this.activity = activity;
    }
    
    public final int getCount()
    {
        return this.activity.matchup!=null?this.activity.matchup.children.size():0;
    }
    
    public final Object getItem( final int position )
    {
        // Children are cast to Matchup in getView, so every child must be one.
        return this.activity.matchup!=null?this.activity.matchup.children.get( position ):null;
    }
    
    public final long getItemId( final int position )
    {
        return position;
    }
    
	public final View getView( final int position, final View convertView, final ViewGroup parent)
    {
            Matchup matchup = ( Matchup ) getItem( position );
            View cell = convertView;
            RowHolder holder = null;
            if( cell == null )
            {
                if(this.inflater == null)
                    this.inflater = LayoutInflater.from(this.activity);

                cell = this.inflater.inflate( R.layout.myteam_matchup_cell, null );
                
                holder = new RowHolder(this);
                cell.setTag(holder);
                
                // detail goes to firstLabel (team one), note goes to secondLabel (team two) and
                // label goes to thirdLabel (stat name).
                holder.firstLabel = (TextView) cell.findViewById(R.id.matchup_team1_stat );
                holder.thirdLabel = (TextView) cell.findViewById(R.id.matchup_stat_name );
                holder.secondLabel = (TextView) cell.findViewById(R.id.matchup_team2_stat );
            }
            else
            {
                holder = (RowHolder) cell.getTag();
            }
            
            holder.firstLabel.setText( matchup.detail);
            holder.secondLabel.setText( matchup.note);
            holder.thirdLabel.setText( matchup.label);
            
            // With 1 row, that row gets the top-and-bottom background; with 4 rows, position 0 is
            // top, 3 is bottom and 1 and 2 are middle. Outer rows get 13 pixels of padding on
            // their outer edge.
            if (1 == this.getCount())
            {
                cell.setBackgroundResource(R.drawable.detailed_matchup_view_table_cell_top_bottom);
            }
            else if (position == 0)
            {
                cell.setBackgroundResource(R.drawable.detailed_matchup_view_table_cell_top);
                cell.setPadding(60, 13, 60, 5);
            }
            else if (this.getCount() -1 == position)
            {
                cell.setBackgroundResource(R.drawable.detailed_matchup_view_table_cell_bottom);
                cell.setPadding(60, 5, 60, 13);
            }
            else
            {
                cell.setBackgroundResource(R.drawable.detailed_matchup_view_table_cell_middle);
            }
            // Only TEAM_ONE or TEAM_TWO restyles the labels; any other winner value leaves both
            // labels with their current appearance.
            if (TeamChoice.TEAM_ONE == matchup.winner)
            {
                holder.firstLabel.setTextAppearance(this.activity, R.style.MatchupStatWinner);
                holder.secondLabel.setTextAppearance(this.activity, R.style.MatchupStat);
            }
            else if (TeamChoice.TEAM_TWO == matchup.winner)
            {
                holder.firstLabel.setTextAppearance(this.activity, R.style.MatchupStat);
                holder.secondLabel.setTextAppearance(this.activity, R.style.MatchupStatWinner);
            }
            return cell;
        }
}
