/*
 * When its dialog button is clicked, dismisses the notes activity's dialog with id 0 and then
 * finishes the activity.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

final class TeamNotesDismissAndFinishListener implements DialogInterface.OnClickListener {

	private TeamNotesActivity activity;
	
	TeamNotesDismissAndFinishListener(TeamNotesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog(0);
		activity.finish();
	}
	
}
