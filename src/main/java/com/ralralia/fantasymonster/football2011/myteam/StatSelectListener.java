package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

/**
 * Passes the box score type chosen in the dialog to the activity.
 */
final class StatSelectListener implements DialogInterface.OnClickListener {
	
	/** The listener that showed the dialog **/
	private BoxScoreButtonListener activity;

	/**
	 * Sets the parent listener which tracks selection of the sort type.
	 * @param listener  The parent activity selection.
	 */
	StatSelectListener(final BoxScoreButtonListener listener) {
		activity = listener;
	}

	/**
	 * A click had occurred, update activity with the selected position.
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int position) {
		// position indexes the labels built from boxScoreTypes in the same order.
		// activity.activity is the NoteDetailActivity that owns the button.
		NoteDetailActivity.selectBoxScoreType(activity.activity, position);
		return;
	}
}
