/*
 * Gives StatTextProvider callers each roster row's precomputed statText, so the text shown depends
 * only on the row itself.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.util.StatTextProvider;

final class PlayerStatTextProvider implements StatTextProvider {
	
	private AddPlayersActivity activity;
	
	PlayerStatTextProvider(AddPlayersActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the row's statText unchanged; the stored activity is never read.
	 */
	@Override
	public final String getStatText(LineupRoster row) {
		// A null row throws NullPointerException, and a null statText is passed through as null.
		return row.statText;
	}

}
