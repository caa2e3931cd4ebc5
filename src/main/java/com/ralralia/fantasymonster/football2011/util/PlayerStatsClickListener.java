/*
 * Opens the player stats screen for the player stored as the clicked view's tag, which
 * PlayerOverviewCell.bind sets on the info icon. The intent carries name, position and id, and
 * starts inside the activity's parent TabActivityGroup, so the activity must be hosted in one.
 */
package com.ralralia.fantasymonster.football2011.util;

import android.content.Intent;
import android.view.View;

import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.myteam.PlayerStatsActivity;
import com.ralralia.util.ui.TabActivityGroup;

final class PlayerStatsClickListener implements View.OnClickListener {
	
	private MultiExpandablePlayerDetailActivity activity;
	
	PlayerStatsClickListener(MultiExpandablePlayerDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View widget) {
		LineupRoster player = (LineupRoster)widget.getTag();
		// Views with no tag are ignored.
		if (null != player) {
			TabActivityGroup g = ((TabActivityGroup)activity.getParent());
   			Intent psIntent = new Intent(g,PlayerStatsActivity.class);
   			psIntent.putExtra("player.name", player.name);
   			psIntent.putExtra("player.position", player.position);
   			psIntent.putExtra("player.pid", player.id);
   			g.startChildActivity("Player Stats", psIntent);
		}
	}
}
