/*
 * Forwards each row tap to the activity's subframe1Adapter, which flips that row's expanded flag
 * and redraws the list.
 */
package com.ralralia.fantasymonster.football2011.util;

import android.view.View;
import android.widget.AdapterView;

final class ExpandItemClickListener implements AdapterView.OnItemClickListener {
	
	private MultiExpandablePlayerDetailActivity activity;
	
	ExpandItemClickListener(MultiExpandablePlayerDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.subframe1Adapter.toggleExpanded(position);
	}
}
