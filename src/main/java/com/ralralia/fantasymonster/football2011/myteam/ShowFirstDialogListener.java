package com.ralralia.fantasymonster.football2011.myteam;

import android.view.View;

final class ShowFirstDialogListener implements View.OnClickListener {
	
	private AddPlayersActivity activity;
	
	ShowFirstDialogListener(AddPlayersActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens managed dialog id 0, which the activity builds on request.
	 */
	@Override
	public final void onClick(View v) {
		activity.showDialog(0);
	}

}
