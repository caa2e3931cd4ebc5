/*
 * When its dialog button is clicked, dismisses the notes activity's dialog with id 1 and leaves
 * the activity open.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

final class TeamNotesDismissDialogListener implements DialogInterface.OnClickListener {

	private TeamNotesActivity activity;
	
	TeamNotesDismissDialogListener(TeamNotesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog(1);
	}
	
}
