/*
 * Runs on the dialog's apply button. It removes dialog 0 so its next showing is built anew, sets
 * searchFilter.posType from posTypes, and copies its id into freeAgencyUrl even when nothing
 * changed. Example: with posType at index 2, a selectedChoice of 2 reloads nothing, while 3
 * disables the buttons and loads players from 0.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

import com.ralralia.fantasymonster.football2011.model.NamedId;

/**
 * Applies activity.selectedChoice, not the clicked index, to the primary filter, and reloads
 * players only when the choice changed.
 */
final class ApplyPositionTypeListener implements DialogInterface.OnClickListener {
	
	private AddPlayersActivity activity;
	
	ApplyPositionTypeListener (final AddPlayersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick (final DialogInterface dialog, final int selectedChoice) {
		
		activity.removeDialog(0);
		
		boolean positionChanged = false;
		// indexOf gives -1 when the current primary is not among the options, and that counts as a
		// change.
		if (activity.selectedChoice != activity.searchFilter.posTypes.indexOf(activity.searchFilter.posType)) {
			positionChanged = true;
		}
		
		// selectedChoice must be a valid index into posTypes, or the get throws here.
		activity.searchFilter.posType = (NamedId) activity.searchFilter.posTypes.get(activity.selectedChoice);
				
		activity.freeAgencyUrl = activity.searchFilter.posType.id;
		if (positionChanged) {
			activity.setButtonsEnabled(false);
			activity.loadPlayers(0);
		}
	}

}
