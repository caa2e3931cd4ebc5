/*
 * Shows the team menu and, on a tap, starts the matching child activity inside the parent
 * TabActivityGroup, keyed by a title from tabTitles. onResume picks a default team when none is
 * set, starts StandingsTask if team data isn't ready, and registers for the standings and matchup
 * events. Those events only refresh the menu adapter. onPause unregisters both, so events are
 * handled only while this screen is resumed.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.tasks.StandingsTask;
import com.ralralia.util.event.EventBus;
import com.ralralia.util.event.KeyListener;
import com.ralralia.util.ui.TabActivityGroup;

/**
 * Main tab activity for a user's teams
 */
public class MyTeamActivity extends ListActivity implements KeyListener
{
	/** Do NOT change the order of this array unless you want to update the onListItemClick method */
	static final String[] tabTitles = { "Debug", "Edit Lineup", "Lineup Stats", "Add Players", "Drop Players", "Team Notes", "Matchup" };

	private ListView list = null;
	private MyTeamMenuAdapter menuAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myteam_activity);

		this.list = (ListView) findViewById(android.R.id.list);
		this.menuAdapter = new MyTeamMenuAdapter(this);
		setListAdapter(this.menuAdapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		// This cast requires the activity to run inside a TabActivityGroup such as
		// MyTeamActivityGroup.
		TabActivityGroup parent = (TabActivityGroup) getParent();
		Intent intent = null;

		// The list position picks the title at tabTitles[position+1]. For example, 0 gives "Edit
		// Lineup" with is.stats.view false, 1 gives "Lineup Stats" with true, 5 gives "Matchup",
		// and -1 gives "Debug" with fixed player extras.
		switch (position)
		{
			case 0:
			{
				intent = new Intent(parent, MyTeamLineupActivity.class);
				intent.putExtra("is.stats.view", false);
				break;
			}
			case 1:
			{
				intent = new Intent(parent, MyTeamLineupActivity.class);
				intent.putExtra("is.stats.view", true);
				break;
			}
			case 2:
			{
				intent = new Intent(parent, AddPlayersActivity.class);
				break;
			}
			case 3:
			{
				intent = new Intent(parent, DropPlayersActivity.class);
				break;
			}
			case 4:
			{
				intent = new Intent(parent, com.ralralia.fantasymonster.football2011.myteam.TeamNotesActivity.class);
				break;
			}
			case 5:
			{
				intent = new Intent(parent, MatchupActivity.class);
				break;
			}
			case -1:
			{
				intent = new Intent(parent, PlayerStatsActivity.class);
				intent.putExtra("player.name", "Johnny Damon");
				intent.putExtra("player.position", "OF");
				intent.putExtra("player.pid", "5484");
				break;
			}
		}

		// Load the Intent
		parent.startChildActivity(tabTitles[position+1], intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Idiot-proof
		if (null == FantasyMonster.currentTeam)
		{
			if (null != FantasyMonster.loggedInTeams && FantasyMonster.loggedInTeams.size() > 0)
			{
				// With no current team, the first logged-in team becomes the current one.
				FantasyMonster.setCurrentTeam(FantasyMonster.loggedInTeams.get(0));	// Default
			}
			else
			{
				// Prevent a crash
				onBackPressed();
			}
		}

		// If we need to get the data for this team...
		if (!FantasyMonster.isTeamDataReady())
		{
			// getInstance may return null, in which case no standings fetch is started here.
			StandingsTask task = StandingsTask.getInstance();
			if (null != task)
			{
				task.execute((Void)null);
			}
		}

		// Registration is paired with the unregister calls in onPause, so this listener is added
		// on every resume and removed on every pause.
		EventBus.register("get.league.standings", this);
		EventBus.register("get.league.matchups", this);

		// The theme background and cache hint are reapplied on each resume so the list matches the
		// current team's league.
		this.list.setBackgroundResource(LeagueTheme.getBackgroundResId());
		this.list.setCacheColorHint(LeagueTheme.getThemeColor());
		FantasyMonster.updateTitleFromTeamName();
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
		((TabActivityGroup) getParent()).getTabHost().setCurrentTabByTag("teams");
	}

	// KeyListener methods
	@Override
	public final void onEvent(final String e)
	{
		if ("get.league.standings".equals(e) || "get.league.matchups".equals(e))
		{
			this.menuAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu m)
	{
		// Returning false suppresses the options menu on this screen.
		return false;
	}
}
