/*
 * Opens a "Select Stats" dialog on the activity's parent, listing the activity's entries as
 * formatted by DateFormatter.formatLabels; a choice goes to an ActivityItemClickListener built
 * around this listener.
 */
package com.ralralia.fantasymonster.football2011.util;

import android.app.AlertDialog;
import android.view.View;

final class StatSelectClickListener implements View.OnClickListener
{
	final MultiExpandablePlayerDetailActivity activity;


	StatSelectClickListener(MultiExpandablePlayerDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		String[] statChoicesArray = DateFormatter.formatLabels(activity.entries);
		new AlertDialog.Builder(activity.getParent())
		.setTitle("Select Stats")
		.setItems(statChoicesArray, new ActivityItemClickListener(this))
		.show();
	}
}
