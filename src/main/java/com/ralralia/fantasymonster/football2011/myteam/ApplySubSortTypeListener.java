/*
 * Handles a click in the secondary sort dialog by storing the choice the activity recorded in
 * selectedChoice as the new subSortType, copying that type's id into freeAgencyUrl, and reloading
 * from page 0 only when the choice moved. The onClick argument is not read.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

import com.ralralia.fantasymonster.football2011.model.NamedId;

/**
 * Applies activity.selectedChoice to the secondary filter, and reloads players only when the
 * choice changed.
 */
final class ApplySubSortTypeListener implements DialogInterface.OnClickListener {
	
	private AddPlayersActivity activity;
	
	ApplySubSortTypeListener (final AddPlayersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int selectedChoice) {
		// Dialog 3 is removed first, so the next showDialog(3) builds it again from the current
		// filter.
		activity.removeDialog(3);
		
		boolean positionChanged = false;
		// A secondary missing from the options gives -1, which counts as a change.
		if (activity.selectedChoice != activity.searchFilter.subSortTypes.indexOf(activity.searchFilter.subSortType)) {
			positionChanged = true;
		}
		
		// For example, with options [A, B, C], a current B and a choice of 2, the index test sees
		// 2 != 1, so C is stored and players reload.
		activity.searchFilter.subSortType = (NamedId) activity.searchFilter.subSortTypes.get(activity.selectedChoice);
		activity.freeAgencyUrl = activity.searchFilter.subSortType.id;
		// Buttons are disabled before the reload starts, and the load re-enables them.
		if (positionChanged) {
			activity.setButtonsEnabled(false);
			activity.loadPlayers(0);
		}
	}

}
