/*
 * Confirm-button handler for dropping players: it dismisses the dialog, then starts the drop task
 * that matches the current team's source. Yahoo uses the single-player task, and ESPN uses the
 * multi-player task with the activity's parent; NFL and any other source only log an error and
 * start nothing.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;

final class SubmitDropListener implements DialogInterface.OnClickListener {
	
	private DropPlayersActivity activity;
	
	SubmitDropListener (final DropPlayersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();

		switch (FantasyMonster.currentTeam.source) {
		case TEAM_TYPE_YAHOO:
			new DropPlayerTask (activity).execute(new Void[0]);
			break;

		case TEAM_TYPE_ESPN:
			new DropPlayersTask (activity, activity.getParent()).execute(new Void[0]);
			break;
			
		case TEAM_TYPE_NFL:
			Log.e ("FanMo", "SubmitDropNFLTask should not have been needed!");
			break;

		default:
			Log.e ("FanMo", "Unhandled case for submit drop player. TeamType: " + FantasyMonster.currentTeam.source);
		}
	}

}
