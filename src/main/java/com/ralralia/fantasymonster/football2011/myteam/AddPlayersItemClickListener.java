/*
 * Toggles the expanded state of a tapped row in the add-players list by passing the row's position
 * to the activity's player adapter.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.view.View;
import android.widget.AdapterView;

final class AddPlayersItemClickListener implements AdapterView.OnItemClickListener {
	
	private AddPlayersActivity activity;
	
	AddPlayersItemClickListener(AddPlayersActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.playerAdapter.toggleExpanded(position);
	}
	
}
