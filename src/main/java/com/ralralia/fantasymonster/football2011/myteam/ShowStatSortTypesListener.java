/*
 * Turns a click on any view into showDialog(1) on AddPlayersActivity. Android builds that dialog
 * once and reuses it until it is removed.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.view.View;

final class ShowStatSortTypesListener implements View.OnClickListener {
	
	private AddPlayersActivity activity;
	
	ShowStatSortTypesListener(AddPlayersActivity activity) {
		this.activity = activity;
	}

	/**
	 * Opens managed dialog id 1, which the activity builds on request.
	 */
	@Override
	public final void onClick(View v) {
		activity.showDialog(1);
	}

}
