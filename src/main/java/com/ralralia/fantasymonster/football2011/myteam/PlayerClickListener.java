package com.ralralia.fantasymonster.football2011.myteam;

import android.content.Intent;
import android.view.View;

import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.util.ui.TabActivityGroup;

/**
 * Opens the stats screen for the player whose LineupRoster is the clicked view's tag.
 */
final class PlayerClickListener implements View.OnClickListener {
	
	/** The parent activity **/
	private NoteDetailActivity activity;
	
	/**
	 * The listener gets a reference to the activity and opens the stats of the clicked player.
	 * @param noteDetailActivity  The activity.
	 */
	PlayerClickListener(final NoteDetailActivity noteDetailActivity) {
		activity = noteDetailActivity;
	}
	
	/*
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		// The clicked view's tag must be a LineupRoster.
		final LineupRoster lineup = (LineupRoster) v.getTag();
		
		final TabActivityGroup parent = (TabActivityGroup) activity.getParent();
		
		final Intent intent = new Intent(parent, PlayerStatsActivity.class);
		// These keys must match what PlayerStatsActivity reads. A null name, position or pid makes
		// that screen throw on resume.
		intent.putExtra("player.name", lineup.name);
		intent.putExtra("player.position", lineup.position);
		intent.putExtra("player.pid", lineup.id);
		parent.startChildActivity("Player Stats", intent);
	}
}
