/*
 * Opens the stats screen for a tapped search result: it hides the keyboard, takes the ContactInfo
 * at the clicked position from the activity's adapter, and starts PlayerStatsActivity with the
 * player's name, position and id as extras.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralralia.fantasymonster.football2011.model.ContactInfo;
import com.ralralia.fantasymonster.football2011.myteam.PlayerStatsActivity;
import com.ralralia.util.ui.TabActivityGroup;

/**
 * Item click handler for searching for players
 * 
 */
final class PlayerSearchItemClickListener implements AdapterView.OnItemClickListener {

	private PlayerSearchActivity activity;

	PlayerSearchItemClickListener(PlayerSearchActivity searchActivity) {
		activity = searchActivity;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View v,
			final int position, final long id) {
		activity.hideKeyboard();

		// Now we can really finally open the details for this player. Let's do
		// that.
		final ContactInfo player = (ContactInfo) activity.adapter
				.getItem(position);
		// The cast assumes the activity's parent is a TabActivityGroup; startChildActivity then
		// shows the stats screen in that group under the "Player Stats" label.
		final TabActivityGroup activityGroup = (TabActivityGroup) activity
				.getParent();
		final Intent intent = new Intent(activityGroup,
				PlayerStatsActivity.class);
		intent.putExtra("player.name", player.playerName);
		intent.putExtra("player.position", player.position);
		intent.putExtra("player.pid", player.playerId);
		activityGroup.startChildActivity("Player Stats", intent);
	}
}
