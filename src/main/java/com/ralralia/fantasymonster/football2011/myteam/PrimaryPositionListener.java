package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

import com.ralralia.fantasymonster.football2011.model.NamedId;

/**
 * Applies activity.selectedChoice, not the clicked index, to the primary filter, and reloads
 * players only when the choice changed.
 */
final class PrimaryPositionListener implements DialogInterface.OnClickListener {
	
	private AddPlayersActivity activity;
	
	PrimaryPositionListener (final AddPlayersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick (final DialogInterface dialog, final int selectedChoice) {
		
		activity.removeDialog(0);
		
		boolean positionChanged = false;
		// indexOf gives -1 when the current primary is not among the options, and that counts as a
		// change.
		if (activity.selectedChoice != activity.searchFilter.primaryOptions.indexOf(activity.searchFilter.primary)) {
			positionChanged = true;
		}
		
		activity.searchFilter.primary = (NamedId) activity.searchFilter.primaryOptions.get(activity.selectedChoice);
				
		activity.freeAgencyUrl = activity.searchFilter.primary.id;
		if (positionChanged) {
			AddPlayersActivity.setButtonsEnabled (activity, false);
			AddPlayersActivity.reloadPlayers(activity);
		}
	}

}
