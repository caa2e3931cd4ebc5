package com.ralralia.fantasymonster.football2011.teams;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.League;

/**
 * Reads FantasyMonster.loggedInTeams on every call rather than holding its own copy, so
 * notifyDataSetChanged must follow any change to that list.
 */
public class TeamsAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;

    public TeamsAdapter(Context context) {
        super();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must not be null here, because the row count is taken straight from it.
        return FantasyMonster.loggedInTeams.size();
    }

    @Override
    public Object getItem(int position) {
        return FantasyMonster.loggedInTeams.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so a given team's id changes if the list is reordered.
        return position;
    }

    /**
     * Most of the work of this class is done in this method.  This method ensures
     * that the elements of the view (present in teams_cell.xml) are fully
     * populated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamCellHolder holder;  // This class allows us to keep references to the components of the view.
        League team = (League)getItem(position);    // Core league details for the team.

        // First check to see if there is a re-usable view.  If there isn't, then
        // we need to inflate the view from the teams_cell.xml, then assign all of the needed items directly to the holder.
        if (convertView == null) {
            // Inflating with no parent means the layout params on the root of teams_cell.xml are
            // not applied.
            convertView = inflater.inflate(R.layout.teams_cell, null);

            holder = new TeamCellHolder();
            holder.sportIcon = (ImageView)convertView.findViewById(R.id.sportIcon);
            holder.teamName = (TextView)convertView.findViewById(R.id.teamName);
            holder.leagueName = (TextView)convertView.findViewById(R.id.leagueName);
            holder.providerIcon = (ImageView)convertView.findViewById(R.id.providerIcon);
            holder.teamRank = (TextView)convertView.findViewById(R.id.teamRank);

            // Tag the view with its holder, so a recycled view can be refilled without looking up its children again.
            convertView.setTag(holder);
        } else {
            // Retrieve the holder of a re-usable view, which we tagged earlier.  The view still contains
            // the data of the row it showed before; setting attributes below overwrites it.
            holder = (TeamCellHolder) convertView.getTag();
        }

        // set the simple data
        holder.sportIcon.setImageResource(team.sport.getIconRes());
        holder.teamName.setText(team.name);
        // The leagueName view is filled with the league id.
        holder.leagueName.setText(team.leagueId);
        holder.providerIcon.setImageResource(team.source.getLogoRes());
        // The teamRank view is filled with the scoring type.
        holder.teamRank.setText(team.scoringType);

        // Show the row of the current team as pressed.
        convertView.setPressed(team.equals(FantasyMonster.currentTeam));

        return convertView;
    }
}
