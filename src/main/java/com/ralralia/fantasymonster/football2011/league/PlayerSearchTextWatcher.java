package com.ralralia.fantasymonster.football2011.league;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The listener to be notified when it is time to filter results. This will
 * simply collect input from the text field and start the search.
 * 
 */
final class PlayerSearchTextWatcher implements TextWatcher {
	private String query;

	private PlayerSearchActivity activity;

	PlayerSearchTextWatcher(PlayerSearchActivity activity) {
		this.activity = activity;
		query = null;
	}

	@Override
	public final void onTextChanged(final CharSequence query, final int before,
			final int removed, final int added) {
		// Handled in afterTextChanged.
	}

	@Override
	public final void beforeTextChanged(final CharSequence query,
			final int start, final int count, final int after) {
		// We don't care. The text hasn't changed yet.
	}

	@Override
	public final void afterTextChanged(final Editable editable) {
		// The text was changed. We need to signal the Filter to start working
		query = editable.toString();

		// An empty field clears the results, and the first character starts a new search. Longer
		// text goes to the running task if there is one, else to the adapter. SEARCH_LOCK keeps
		// searchTask from changing between the null check and the call.
		final int length = query.length();
		if (0 == length) {
			activity.clearResults();
		} else if (1 == length) {
			activity.search(query);
		} else {
			synchronized (activity.searchLock) {
				if (activity.searchTask != null) {
					// Hand the query to the running search task.
					activity.searchTask.setFilterText(query);
				} else {
					// No search task running; search directly on the adapter.
					activity.adapter.filter(query);
				}
			}
		}
	}
}
