/*
 * Lists league standings grouped by division, taken from FantasyMonster.standingsByDivision. While
 * resumed it listens on EventBus for "get.league.standings": data already present is shown at
 * once, otherwise progress shows until the event arrives. Clicking a row opens RosterActivity as a
 * child of the parent TabActivityGroup. TradeActivity reuses this list and swaps the logged event
 * and the click behavior.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.DraftPick;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.util.event.EventBus;
import com.ralralia.util.event.KeyListener;
import com.ralralia.util.ui.TabActivityGroup;
import com.flurry.android.FlurryAgent;

/**
 * Shows complete league standings. Also supports the "Trade" activity, which is
 * a subclass of this.
 */
public class StandingsActivity extends ListActivity implements KeyListener {
    /**
     * Protected so TradeActivity reads the same adapter when a row is clicked.
     */
    protected StandingsListAdapter standingsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_list_layout);

        this.standingsAdapter = new StandingsListAdapter(this);
        setListAdapter(standingsAdapter);
    }

    /**
     * Hook called from onResume; TradeActivity overrides it to log a different event.
     */
    protected void logEnteredEvent() {
        FlurryAgent.logEvent("ENTERED_LEAGUE_STANDINGS");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Don't allow menu items...
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        logEnteredEvent();

        // Paired with unregister in onPause, so this listener is registered only while the
        // activity is resumed.
        EventBus.register("get.league.standings", this);
        ListView listView = getListView();
        listView.setBackgroundResource(LeagueTheme.getBackgroundResId());
        listView.setCacheColorHint(LeagueTheme.getThemeColor());
        FantasyMonster.setActionTitle("Standings");
        // Standings already loaded are shown at once; otherwise progress stays visible until
        // onEvent.
        if (FantasyMonster.standingsByDivision != null) {
            standingsAdapter.setGroups(FantasyMonster.standingsByDivision);
        } else {
            FantasyMonster.showProgress(true);
        }
    }

    @Override
    protected void onPause() {
        EventBus.unregister("get.league.standings", this);
        super.onPause();
    }

    @Override
    public final void onEvent(String eventName) {
        // Progress is cleared for any event name, but the groups are replaced only for the
        // standings event.
        FantasyMonster.showProgress(false);
        if ("get.league.standings".equals(eventName)) {
            standingsAdapter.setGroups(FantasyMonster.standingsByDivision);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The extra keys must match those read in RosterActivity.onResume.
        DraftPick item = (DraftPick) standingsAdapter.getItem(position);
        // getParent() must be a TabActivityGroup, or the cast fails. The roster opens as its child
        // screen.
        TabActivityGroup parentActivity = (TabActivityGroup) getParent();
        Intent rosterIntent = new Intent(parentActivity, RosterActivity.class);
        rosterIntent.putExtra("team.name", item.teamName);
        rosterIntent.putExtra("team.record", item.record);
        rosterIntent.putExtra("team.url", item.teamUrl);
        parentActivity.startChildActivity("Roster", rosterIntent);
    }
}
