/*
 * Compares selectedIndex with the position of the current selection.sortType, then stores the
 * chosen NamedId. Only when they differed does it disable the buttons and call startPlayerRequest.
 * It removes no dialog, sets no URL and ignores the index it is passed.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

import com.ralralia.fantasymonster.football2011.model.NamedId;

/**
 * Applies activity.selectedIndex to the stats selection, and starts a new request only when it
 * changed.
 */
final class ApplyStatsSortTypeListener implements DialogInterface.OnClickListener {
	
	private PlayerStatsActivity activity;
	
	ApplyStatsSortTypeListener (final PlayerStatsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick (final DialogInterface dialog, final int selectedChoice) {
		boolean statsChanged = false;
		// A choice missing from choices gives -1, which counts as a change.
		if (activity.selectedIndex != activity.selection.sortTypes.indexOf(activity.selection.sortType)) {
			statsChanged = true;
		}
		
		// selectedIndex must fall inside sortTypes, or the get throws here.
		activity.selection.sortType = (NamedId) activity.selection.sortTypes.get(activity.selectedIndex);
		
		if (statsChanged) {
			activity.setButtonsEnabled(false);
			activity.startPlayerRequest();
		}
	}

}
