/*
 * Runs on the stat sort dialog's apply button. It removes dialog 1 so it is rebuilt next time,
 * sets searchFilter.statSortType from statSortTypes, and always copies its id into freeAgencyUrl.
 * Only a changed choice disables the buttons and loads players from 0. The clicked index passed in
 * is not used.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

import com.ralralia.fantasymonster.football2011.model.NamedId;

/**
 * Applies activity.selectedChoice to the quaternary filter, and reloads players only when the
 * choice changed.
 */
final class ApplyStatSortTypeListener implements DialogInterface.OnClickListener {
	
	private AddPlayersActivity activity;
	
	ApplyStatSortTypeListener (final AddPlayersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int selectedChoice) {
		activity.removeDialog(1);
		
		boolean positionChanged = false;
		// A quaternary missing from the options gives -1, which counts as a change.
		if (activity.selectedChoice != activity.searchFilter.statSortTypes.indexOf(activity.searchFilter.statSortType)) {
			positionChanged = true;
		}
		
		// selectedChoice must be a valid index into statSortTypes, or the get throws here.
		activity.searchFilter.statSortType = (NamedId) activity.searchFilter.statSortTypes.get(activity.selectedChoice);
		activity.freeAgencyUrl = activity.searchFilter.statSortType.id;
		if (positionChanged) {
			activity.setButtonsEnabled(false);
			activity.loadPlayers(0);
		}
	}

}
