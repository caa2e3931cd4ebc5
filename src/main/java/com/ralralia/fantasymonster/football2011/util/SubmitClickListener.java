/*
 * Calls refresh on the activity when the clicked view is the activity's submitButton; a click from
 * any other view only logs a warning.
 */
package com.ralralia.fantasymonster.football2011.util;

import android.util.Log;
import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
	
	private MultiExpandablePlayerDetailActivity activity;
	
	SubmitClickListener(MultiExpandablePlayerDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.submitButton.equals(v)) {
			activity.refresh();
		}
		else {
			Log.w("FanMo", "mSubmitDropClickListener called for an unexpected widget?");
		}
	}
}
