/*
 * Shows a single-choice "Select Stats" dialog when the box score type button is clicked, labelled
 * from the activity's entries by DateFormatter, with the previously chosen entry pre-checked; the
 * choice itself is handled by ChoiceClickListener.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.util.DateFormatter;

/**
 * Handles clicks on the box score buttons
 * 
 */
final class RosterBoxScoreButtonListener implements android.view.View.OnClickListener {

	final RosterActivity activity;

	/**
	 * @param rosterActivity
	 */
	RosterBoxScoreButtonListener(RosterActivity rosterActivity) {
		activity = rosterActivity;
	}

	@Override
	public final void onClick(final View view) {
		if (activity.boxScoreTypeButton.equals(view)) {

			// Setup a dialog listener for this.
			final String[] labels = DateFormatter
					.formatLabels(activity.entries);
			final AlertDialog dialog = new AlertDialog.Builder(
					activity.getParent()).setTitle("Select Stats")
					.setSingleChoiceItems(labels, -1, new ChoiceClickListener(
							this)).create();

			// setSingleChoiceItems got -1 so nothing starts checked; the previous selection is
			// checked here instead, and when it is not in entries indexOf gives -1 and the list
			// stays unchecked.
			final ListView listView = dialog.getListView();
			listView.clearChoices();
			final int selectionIndex = activity.entries
					.indexOf(activity.previousSelection);
			if (selectionIndex >= 0) {
				listView.setItemChecked(selectionIndex, true);
				listView.setSelection(selectionIndex);
			}
			dialog.show();

		} else {
			Log.w("FanMo",
					"mBoxScoreButtonListener called for an unexpected widget?");
		}
	}

}
