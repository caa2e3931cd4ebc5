package com.ralralia.fantasymonster.football2011.myteam;

import android.view.View;

/**
 * Opens the activity's dialog with id 2.
 */
final class ShowStatsDialogTwoListener implements View.OnClickListener {
	
	private PlayerStatsActivity activity;
	
	ShowStatsDialogTwoListener (final PlayerStatsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.showDialog(2);
	}

}
