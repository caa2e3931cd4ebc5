package com.ralralia.fantasymonster.football2011.myteam;

import android.view.View;

/**
 * Opens the activity's dialog with id 3.
 */
final class ShowPrimaryPositionDialogListener implements View.OnClickListener {
	
	private AddPlayersActivity activity;
	
	ShowPrimaryPositionDialogListener (final AddPlayersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showDialog(3);
	}

}
