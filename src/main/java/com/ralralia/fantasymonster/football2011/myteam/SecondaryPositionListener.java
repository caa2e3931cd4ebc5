package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

import com.ralralia.fantasymonster.football2011.model.NamedId;

/**
 * Applies activity.selectedChoice to the secondary filter, and reloads players only when the
 * choice changed.
 */
final class SecondaryPositionListener implements DialogInterface.OnClickListener {
	
	private AddPlayersActivity activity;
	
	SecondaryPositionListener (final AddPlayersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int selectedChoice) {
		activity.removeDialog(3);
		
		boolean positionChanged = false;
		// A secondary missing from the options gives -1, which counts as a change.
		if (activity.selectedChoice != activity.searchFilter.secondaryOptions.indexOf(activity.searchFilter.secondary)) {
			positionChanged = true;
		}
		
		activity.searchFilter.secondary = (NamedId) activity.searchFilter.secondaryOptions.get(activity.selectedChoice);
		activity.freeAgencyUrl = activity.searchFilter.secondary.id;
		if (positionChanged) {
			AddPlayersActivity.setButtonsEnabled (activity, false);
			AddPlayersActivity.reloadPlayers(activity);
		}
	}

}
