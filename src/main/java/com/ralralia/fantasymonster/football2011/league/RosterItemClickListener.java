/*
 * Toggles the expanded state of the tapped selector row by passing its position to the activity's
 * selectorAdapter.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.view.View;
import android.widget.AdapterView;

/**
 * Listens for clicks on the selector list
 * 
 */
final class RosterItemClickListener implements AdapterView.OnItemClickListener {

	private RosterActivity activity;

	/**
	 * @param rosterActivity
	 */
	RosterItemClickListener(RosterActivity rosterActivity) {
		activity = rosterActivity;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View viewClicked,
			final int position, final long rowId) {
		activity.selectorAdapter.toggleExpanded(position);
	}

}
