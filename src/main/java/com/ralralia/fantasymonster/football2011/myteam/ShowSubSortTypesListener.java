/*
 * Turns a view click on AddPlayersActivity into a managed dialog request. The dialog is built once
 * and reused until the activity removes it.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.view.View;

/**
 * Opens the activity's dialog with id 3.
 */
final class ShowSubSortTypesListener implements View.OnClickListener {
	
	private AddPlayersActivity activity;
	
	ShowSubSortTypesListener (final AddPlayersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showDialog(3);
	}

}
