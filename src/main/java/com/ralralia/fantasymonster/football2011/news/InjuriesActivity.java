/*
 * Shows a themed list of player injuries from an InjuriesAdapter and fetches them with an
 * InjuriesTask only while the adapter is empty. Tapping a row opens PlayerStatsActivity for that
 * player through the parent TabActivityGroup, passing the name, position and id as extras.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.TeamInfo;
import com.ralralia.fantasymonster.football2011.myteam.PlayerStatsActivity;
import com.ralralia.util.ui.TabActivityGroup;
import com.flurry.android.FlurryAgent;

public class InjuriesActivity extends ListActivity {
	
	InjuriesAdapter adapter;

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_list_layout);	
	    // The title is set once in onCreate, not on each resume.
	    FantasyMonster.setActionTitle("Player Injuries");
		adapter = new InjuriesAdapter(this);
		setListAdapter(adapter);
		getListView().setDivider(null);
		getListView().setDividerHeight(0);
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
		FlurryAgent.logEvent("ENTERED_PLAYER_INJURIES");
        getListView().setBackgroundResource(LeagueTheme.getBackgroundResId());    
        getListView().setCacheColorHint(LeagueTheme.getThemeColor());
		// Injuries load only while the list is empty, so coming back keeps the earlier rows
		// without a new request.
		if (adapter.isEmpty()) {
			new InjuriesTask(this).execute();
		}
    }
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		TeamInfo player = (TeamInfo)adapter.getItem(position);
		
		// The cast needs this activity to run inside a TabActivityGroup; any other parent makes it
		// throw ClassCastException.
		TabActivityGroup parent = (TabActivityGroup)getParent();
		
		Intent intent = new Intent(parent, PlayerStatsActivity.class);
		intent.putExtra("player.name", player.playerName);
		intent.putExtra("player.position", player.position);
		intent.putExtra("player.pid", player.playerId);
		// The stats screen is started through the group under the label "Player Stats", not with
		// startActivity.
		parent.startChildActivity("Player Stats", intent);			
    }
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	return false;
    }    
}
