/*
 * Handles the search button by hiding the keyboard and searching with the query field's current
 * text; clicks from any other view only log an error.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.util.Log;
import android.view.View;

/**
 * Search clicking...
 * 
 */
final class PlayerSearchButtonListener implements View.OnClickListener {

	private PlayerSearchActivity activity;

	PlayerSearchButtonListener(PlayerSearchActivity searchActivity) {
		activity = searchActivity;
	}

	@Override
	public final void onClick(final View view) {
		if (activity.searchButton.equals(view)) {
			activity.hideKeyboard();
			activity.search(activity.queryEdit.getText().toString());
		} else {
			Log
					.e("FanMo",
							"Bug. Should not have been possible to use this listener "
									+ "for not mSearchButton");
		}
	}
}
