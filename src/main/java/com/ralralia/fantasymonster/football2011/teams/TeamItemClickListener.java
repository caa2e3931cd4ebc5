/*
 * Handles a tap in the teams list: the row position indexes the shared logged-in team list, that
 * team becomes the current team, and the enclosing tab host switches to the my_team tab.
 */
package com.ralralia.fantasymonster.football2011.teams;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.model.League;

final class TeamItemClickListener implements AdapterView.OnItemClickListener {
    private TeamsActivity activity;

    TeamItemClickListener(final TeamsActivity activityToRespond) {
        super();
        activity = activityToRespond;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        League newTeam = FantasyMonster.loggedInTeams.get(position);   // select the clicked team from the logged-in teams
        FantasyMonster.setCurrentTeam(newTeam);
        // Requires the activity to be hosted by a parent activity whose layout holds the tab host.
        TabHost tabHost = (TabHost)activity.getParent().findViewById(android.R.id.tabhost);
        tabHost.setCurrentTabByTag("my_team");
    }
}
