/*
 * Closes the activity's managed dialog 0 on any dialog button click, whichever button it was. The
 * activity is held for as long as the listener lives.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

/**
 * Removing dialog 0 makes the activity rebuild it the next time it is shown.
 */
final class ClosePositionTypesListener implements DialogInterface.OnClickListener {
	
	private AddPlayersActivity activity;
	
	ClosePositionTypesListener (final AddPlayersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.removeDialog(0);
	}

}
