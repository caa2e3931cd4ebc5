/*
 * Forwards each row tap to the activity's subframe2Adapter, which flips that row's expanded flag,
 * the same as ExpandItemClickListener but for the second list.
 */
package com.ralralia.fantasymonster.football2011.util;

import android.view.View;
import android.widget.AdapterView;

final class StatsItemClickListener implements AdapterView.OnItemClickListener {
	
	private MultiExpandablePlayerDetailActivity activity;
	
	StatsItemClickListener(MultiExpandablePlayerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.subframe2Adapter.toggleExpanded(position);
	}
}
