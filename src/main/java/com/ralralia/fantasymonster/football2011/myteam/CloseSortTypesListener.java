/*
 * Closes the activity's managed dialog 2 on any dialog button click, whichever button it was. The
 * activity is held for as long as the listener lives.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

/**
 * Removing dialog 2 makes the activity rebuild it the next time it is shown.
 */
final class CloseSortTypesListener implements DialogInterface.OnClickListener {
	
	private AddPlayersActivity activity;
	
	CloseSortTypesListener (final AddPlayersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.removeDialog(2);
	}

}
