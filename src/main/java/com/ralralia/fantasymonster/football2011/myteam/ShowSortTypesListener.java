/*
 * Turns a click on any view into showDialog(2) on AddPlayersActivity. Android builds that dialog
 * once and reuses it until it is removed.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.view.View;

final class ShowSortTypesListener implements View.OnClickListener {
	
	private AddPlayersActivity activity;
	
	ShowSortTypesListener(AddPlayersActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Opens managed dialog id 2, which the activity builds on request.
	 */
	@Override
	public final void onClick(View v) {
		activity.showDialog(2);
	}
	
}
