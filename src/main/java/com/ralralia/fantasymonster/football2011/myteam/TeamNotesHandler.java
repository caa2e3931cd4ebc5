/*
 * Turns numeric messages into UI changes on the notes activity. Codes 0 and 1 hide the progress
 * indicator and show dialog 0 or 1, code 2 hides it and refreshes the list adapter, and code 3
 * shows it. Any other code is only logged.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;

final class TeamNotesHandler extends Handler {
	
	private TeamNotesActivity activity;
	
	TeamNotesHandler(TeamNotesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch(msg.what) {
			case 0:
				FantasyMonster.showProgress(false);
				activity.showDialog(0);
				break;
			case 1:
				FantasyMonster.showProgress(false);
				activity.showDialog(1);
				break;
			case 2:
				FantasyMonster.showProgress(false);
				activity.adapter.notifyDataSetChanged();
				break;
			case 3:
				activity.getParent();
				FantasyMonster.showProgress(true);
				break;
			default:
				Log.e("FanMo","Unknown message for get Teams handler.");
				break;
		}
	}

}
