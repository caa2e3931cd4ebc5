/*
 * Flips the starting flag of the player tagged on a tapped action button, then sets the button's
 * alpha to 255 when starting and 100 otherwise. A missing tag is logged and reported to Flurry as
 * an error.
 */
package com.ralralia.fantasymonster.football2011.util;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.flurry.android.FlurryAgent;

final class SelectToggleClickListener implements View.OnClickListener {
	
	private MultiExpandablePlayerDetailActivity activity;
	
	SelectToggleClickListener(MultiExpandablePlayerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		LineupRoster player = (LineupRoster)v.getTag();
		if (null == player) {
			String errorMsg = "player not in tag for view: " + v;
			Log.e("FanMo", errorMsg);
			FlurryAgent.onError("FanMo BUG!", errorMsg, null);
		}
		player.starting = ! player.starting;
		((ImageView)v).setAlpha(player.starting ? 255 : 100);
	}
}
