/*
 * Shows the league menu, a list of sections, inside a tab group and opens the chosen section as a
 * child activity of the parent TabActivityGroup, labelled with the matching entry of tabNames. On
 * resume it applies the league theme, starts a standings load when team data is not ready, and
 * registers for standings and matchups events so the menu adapter redraws when either arrives. It
 * unregisters in onPause, so events reach it only while it is in the foreground. Back switches the
 * tab host to the "teams" tab.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.tasks.StandingsTask;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.util.event.EventBus;
import com.ralralia.util.event.KeyListener;
import com.ralralia.util.ui.TabActivityGroup;
import com.ralralia.util.ui.TabGroupChildActivity;

public class LeagueActivity extends TabGroupChildActivity
implements AdapterView.OnItemClickListener, KeyListener
{
	/**
	 * The order must match the positions in onItemClick's switch, since the clicked position
	 * indexes this array for the child's label.
	 */
	static final String[] tabNames = new String[]{
		"League Standings",
		"Trade Player",
		"Transactions",
		"Message Board",
		"Player Search",
		"Matchups"
	};
	private ListView listView = null;
	private LeagueButtonAdapter adapter = null;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.league_activity);
        
        listView = (ListView) findViewById( android.R.id.list );
        adapter = new LeagueButtonAdapter(this);
        listView.setAdapter( adapter );
        listView.setOnItemClickListener( this );
    }

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
    {
		// The activity must run inside a TabActivityGroup; the child is started through it rather
		// than with startActivity.
		TabActivityGroup parentGroup = (TabActivityGroup) getParent();
    	Intent intent = null;
    	switch (position)
    	{
			case 0:
				// Intents use the parent as their context because the child is hosted by the
				// group.
				intent = new Intent(this.getParent(), StandingsActivity.class);
				break;
			case 1:
				intent = new Intent(this.getParent(), TradeActivity.class);
				break;
			case 2:
				intent = new Intent(this.getParent(), TransactionsActivity.class);
				break;
			case 3:
				intent = new Intent(this.getParent(), MessageBoardActivity.class);
				break;
			case 4:
				intent = new Intent(this.getParent(), PlayerSearchActivity.class);
				break;
			case 5:
				intent = new Intent(this.getParent(), LeagueMatchupsActivity.class);
				break;
    	}
    	parentGroup.startChildActivity( tabNames[position], intent );
    }

	@Override
	protected void onResume()
	{
		super.onResume();
		// Set the title
		FantasyMonster.updateTitleFromTeam();
		// Apply the themed background
		final ListView listView = this.listView;
		listView.setBackgroundResource( LeagueTheme.getBackgroundResId() );
		listView.setCacheColorHint(LeagueTheme.getThemeColor());
		// Load the standings when no other tab has yet
		if (!FantasyMonster.isTeamDataReady()) {
			// getInstance may return null, in which case no load is started.
			StandingsTask task = StandingsTask.getInstance();
			if (task != null) {
				task.execute();
			}
		}
		// Listen for events
		EventBus.register("get.league.standings", this);
		EventBus.register("get.league.matchups", this);
		FantasyMonster.updateTitleFromTeam();
	}
	
	@Override
	protected void onPause()
	{
		EventBus.unregister("get.league.standings", this);
		EventBus.unregister("get.league.matchups", this);
		
		super.onPause();
	}
	
	@Override
	public void onBackPressed()
	{
		TabActivityGroup parent = (TabActivityGroup) this.getParent();
		// Changes the tab instead of finishing, so the league screen stays in its group.
		parent.getTabHost().setCurrentTabByTag( "teams" );
	}

	@Override
	public final void onEvent(String key)
	{
		if ( "get.league.standings".equals( key ) ||
				"get.league.matchups".equals( key ) )
		{
			// Redraws the menu rows so they show the newly loaded standings or matchups.
			adapter.notifyDataSetChanged();
		}
	}
}
