/*
 * Shows one week's matchups from FantasyMonster.matchupsByWeek inside a tab group. On resume, if
 * no leagues are loaded, it starts the week-list fetch: StandingsTask for Yahoo teams,
 * MatchupsTask for ESPN and NFL teams. Otherwise it picks a week at once. Each standings or
 * matchups event reruns the week choice, and fetchMatchups starts a MatchupsLoadTask when the
 * chosen week's value is still a LabeledItem. The options menu lists all week titles in a dialog
 * whose choice is handled by WeekSelectListener.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LabeledItem;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.fantasymonster.football2011.tasks.MatchupsTask;
import com.ralralia.fantasymonster.football2011.tasks.StandingsTask;
import com.ralralia.util.event.EventBus;
import com.ralralia.util.event.KeyListener;
import com.ralralia.util.ui.TabGroupChildActivity;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows matchups for one week taken from FantasyMonster.matchupsByWeek. A List value means that
 * week's matchups are loaded; a LabeledItem value means they still need fetching.
 */
public class LeagueMatchupsActivity extends TabGroupChildActivity
implements KeyListener
{
	/**
	 * Kept across resumes and events; once set, findSelectedWeek leaves it alone.
	 */
	LabeledItem selectedWeek;
	private MatchupsAdapter adapter;
	private ListView listView;
	private AdapterView.OnItemClickListener itemClickListener =
			new MatchupItemClickListener(this);

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView(R.layout.simple_list_layout);

		listView = (ListView) findViewById( android.R.id.list );
		adapter = new MatchupsAdapter(this, this);
		listView.setAdapter( adapter );
		listView.setOnItemClickListener( itemClickListener );
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		FlurryAgent.logEvent("ENTERED_MATCHUPS");
		
		EventBus.register( "get.league.standings", this );
		EventBus.register( "get.league.matchups", this );

		listView.setBackgroundResource( LeagueTheme.getBackgroundResId() );
		listView.setCacheColorHint(LeagueTheme.getThemeColor());
		
		//if no weeks, fetch, else there will be matchups
		if ( FantasyMonster.hasNoLeagues() )
		{
			if ( FantasyMonster.currentTeam.source == TeamType.TEAM_TYPE_YAHOO )
			{
				StandingsTask fetcher = StandingsTask.getInstance();
				if ( fetcher != null )
					fetcher.execute();
			}
			else if ( FantasyMonster.currentTeam.source == TeamType.TEAM_TYPE_ESPN 
					|| FantasyMonster.currentTeam.source == TeamType.TEAM_TYPE_NFL )
			{
				MatchupsTask fetcher = MatchupsTask.getInstance(getParent());
				if ( fetcher != null )
					fetcher.execute();
			}
			
		}
		else
			findSelectedWeek();
	}
	
	@Override
	protected void onDestroy()
	{
		EventBus.unregister( "get.league.standings", this );
		EventBus.unregister( "get.league.matchups", this );
		
		super.onDestroy();
	}

	@Override
	public final void onEvent(String key)
	{
		if ( !FantasyMonster.hasNoLeagues() )
			findSelectedWeek();
	}
	
	private void findSelectedWeek()
	{
		// A week chosen earlier is kept. Otherwise the last key in iteration order whose value
		// is a List wins, or the first key when no value is a List yet.
		if ( selectedWeek == null )
		{
			Iterator<LabeledItem> weeks = FantasyMonster.matchupsByWeek.keySet().iterator();
			// pick the week whose entry is a list of matchups
			while ( weeks.hasNext() )
			{
				LabeledItem item = weeks.next();
				Object selections = FantasyMonster.matchupsByWeek.get( item );
				// Example: with keys W1 and W2 holding Lists and W3 holding a LabeledItem, W1 is
				// taken first, W2 replaces it, W3 does not, so W2 is chosen.
				if ( selections instanceof List || selectedWeek == null )
					selectedWeek = item;
			}
		}
		// Needs selectedWeek to be set by this point; fetchMatchups reads its title straight
		// away.
		fetchMatchups();
	}
	
	final void fetchMatchups()
	{
		FantasyMonster.setActionTitle( selectedWeek.title );
	
		Object selections = FantasyMonster.matchupsByWeek.get(selectedWeek);
		if ( selections instanceof LabeledItem )
		{
			StringBuilder urlString = new StringBuilder();
			// Yahoo week URLs are relative to the team URL, ESPN week URLs are used as given, and
			// NFL week URLs get the fixed site host; any other source leaves the URL empty.
			switch ( FantasyMonster.currentTeam.source )
			{
				case TEAM_TYPE_YAHOO:
					urlString.append( FantasyMonster.currentTeam.url );
					urlString.append( selectedWeek.url );
					break;
				case TEAM_TYPE_ESPN:
					urlString.append( selectedWeek.url );
					break;
				case TEAM_TYPE_NFL:
					urlString.append( "http://fantasy.nfl.com" );
					urlString.append( selectedWeek.url );
					break;
			}
			MatchupsLoadTask matchupGrabber = new MatchupsLoadTask(this);
			matchupGrabber.execute( new String[] { urlString.toString() } );
		}
		
		// Runs whether or not a load was started, so a week whose matchups are already a List
		// shows straight away.
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean populated = true;
		// Returning false hides the menu until weeks exist.
		if ( FantasyMonster.matchupsByWeek == null ||
				FantasyMonster.matchupsByWeek.size() == 0 )
			populated = false;
		else
		{
			// Cleared first so the single entry is not added again on each prepare.
			menu.clear();
			menu.add( Menu.NONE, Menu.FIRST, Menu.NONE, R.string.pick_matchups );
		}
		return populated;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled = true;
	
		switch ( item.getItemId() )
		{
		case Menu.FIRST:
			{
				String[] items = new String[FantasyMonster.matchupsByWeek.size()];
				Set<LabeledItem> keys = FantasyMonster.matchupsByWeek.keySet();
				Map<Integer,LabeledItem> gamePositions = new HashMap<Integer,LabeledItem>();
				int pos = 0;
				// The titles array and the position map are filled in the same pass over the keys,
				// so a dialog index maps back to the week key shown at that index.
				for ( LabeledItem key : keys )
				{
					items[pos] = key.title;
					gamePositions.put( pos, key );
					++pos;
				}
				
				new AlertDialog.Builder(getParent())
						.setTitle( R.string.pick_matchups )
						.setItems( items, new WeekSelectListener(this, gamePositions) )
						.show();
			}
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
}
