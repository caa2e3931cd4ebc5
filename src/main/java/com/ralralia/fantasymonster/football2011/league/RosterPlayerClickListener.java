/*
 * Opens PlayerStatsActivity for a tapped player name in the roster, inside the same tab group,
 * passing the player's name, position and id as extras.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.content.Intent;
import android.view.View;

import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.myteam.PlayerStatsActivity;
import com.ralralia.util.ui.TabActivityGroup;

/**
 * Handles clicks on the player names in the roster view
 * 
 */
final class RosterPlayerClickListener implements View.OnClickListener {

	private RosterActivity activity;

	/**
	 * @param rosterActivity
	 */
	RosterPlayerClickListener(RosterActivity rosterActivity) {
		activity = rosterActivity;
	}

	@Override
	public final void onClick(final View clicked) {
		// Each clickable name view must carry its LineupRoster as the tag; without one, roster is
		// null and reading its fields below throws.
		LineupRoster roster = (LineupRoster) clicked.getTag();
		final TabActivityGroup activityGroup = (TabActivityGroup) activity
				.getParent();
		final Intent intent = new Intent(activityGroup,
				PlayerStatsActivity.class);
		intent.putExtra("player.name", roster.name);
		intent.putExtra("player.position", roster.position);
		intent.putExtra("player.pid", roster.id);

		activityGroup.startChildActivity("Player Stats", intent);
	}

}
