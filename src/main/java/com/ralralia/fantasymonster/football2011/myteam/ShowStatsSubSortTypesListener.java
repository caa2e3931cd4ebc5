/*
 * Turns a view click on PlayerStatsActivity into a managed dialog request. The dialog is built
 * once and reused until the activity removes it.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.view.View;

/**
 * Opens the activity's dialog with id 3.
 */
final class ShowStatsSubSortTypesListener implements View.OnClickListener {
	
	private PlayerStatsActivity activity;
	
	ShowStatsSubSortTypesListener (final PlayerStatsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.showDialog(3);
	}

}
