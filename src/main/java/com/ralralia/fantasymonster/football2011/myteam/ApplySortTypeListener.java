/*
 * Runs on the sort dialog's apply button. It removes dialog 2 so it is rebuilt next time, sets
 * searchFilter.sortType from sortTypes, and copies its id into freeAgencyUrl whether or not the
 * choice changed. Only a change disables the buttons and loads players from 0.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

import com.ralralia.fantasymonster.football2011.model.NamedId;

/**
 * Applies activity.selectedChoice to the tertiary filter, and reloads players only when the choice
 * changed.
 */
final class ApplySortTypeListener implements DialogInterface.OnClickListener {
	
	private AddPlayersActivity activity;
	
	ApplySortTypeListener (final AddPlayersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int selectedChoice) {
		activity.removeDialog(2);
		
		boolean positionChanged = false;
		// A tertiary missing from the options gives -1, which counts as a change.
		if (activity.selectedChoice != activity.searchFilter.sortTypes.indexOf(activity.searchFilter.sortType)) {
			positionChanged = true;
		}
		
		// selectedChoice must be a valid index into sortTypes, or the get throws here.
		activity.searchFilter.sortType = (NamedId) activity.searchFilter.sortTypes.get(activity.selectedChoice);
		activity.freeAgencyUrl = activity.searchFilter.sortType.id;
		if (positionChanged) {
			activity.setButtonsEnabled(false);
			activity.loadPlayers(0);
		}
	}

}
