/*
 * Handles clicks on the box score type button of NoteDetailActivity. It lists the activity's box
 * score types as formatted labels in a dialog, with the current choice checked. A pick goes to
 * StatSelectListener, which hands the chosen position to NoteDetailActivity.selectBoxScoreType.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.ralralia.fantasymonster.football2011.util.DateFormatter;

final class BoxScoreButtonListener implements View.OnClickListener {

	/**
	 * Package-private because StatSelectListener reaches the activity through this field.
	 */
	final NoteDetailActivity activity;

	BoxScoreButtonListener(final NoteDetailActivity noteDetailActivity) {
		activity = noteDetailActivity;
	}

	@Override
	public final void onClick(final View v) {
		if (activity.boxScoreTypeButton.equals(v)) {
			final String[] options =
					DateFormatter.formatLabels(activity.boxScoreTypes);
			final AlertDialog alert =
					new AlertDialog.Builder(activity.getParent())
							.setTitle("Select Stats")
							.setItems(options,
									new StatSelectListener(this))
							.create();

			// Check the current selection, if there is one.
			final ListView listView = alert.getListView();
			listView.clearChoices();
			final int selectedItem =
					activity.boxScoreTypes
							.indexOf(activity.selectedBoxScoreType);
			// indexOf gives -1 when no type is selected or the selected one is not in the list,
			// and then no row is checked.
			if (selectedItem >= 0) {
				listView.setItemChecked(selectedItem, true);
				listView.setSelection(selectedItem);
			}
			alert.show();
		} else {
			Log.w("FanMo", "mBoxScoreButtonListener called for an unexpected widget?");
		}
	}
}
