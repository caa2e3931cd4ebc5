/*
 * Shows the logged-in teams in a list backed by a TeamsAdapter and passes row taps to
 * TeamItemClickListener. On resume it may reset the list selection, then redraws the rows so the
 * current-team highlight matches the shared state. On pause it makes the first logged-in team
 * current when no team is set.
 */
package com.ralralia.fantasymonster.football2011.teams;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.League;

public class TeamsActivity extends Activity {
    private ListView      listView = null;
    private TeamsAdapter  adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teams_activity);

        listView = (ListView)findViewById(android.R.id.list);

        adapter = new TeamsAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new TeamItemClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(listView.getSelectedItem() == null) {
            // If nothing is selected in the list and the current team is one of
            // the logged-in teams, move the list selection to the first row.
            if(FantasyMonster.currentTeam != null) {
                for(League team : FantasyMonster.loggedInTeams) {
                    if(FantasyMonster.currentTeam.equals(team)) {
                        listView.setSelection(0);
                        break;
                    }
                }
            }
        }
        // Redraws every row so the adapter checks again which row matches the current team, which
        // may have changed while the screen was away.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null and size checks come first, so an absent or empty team list leaves the current
        // team null.
        if(FantasyMonster.currentTeam == null && FantasyMonster.loggedInTeams != null && FantasyMonster.loggedInTeams.size() > 0) {
            FantasyMonster.setCurrentTeam(FantasyMonster.loggedInTeams.get(0));
        }
    }
}
