/*
 * View holder keeping a matchup row's three text labels, tied to its matchup adapter.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.widget.TextView;

final class RowHolder {
	
	private MatchupAdapter parent;
	
	RowHolder (final MatchupAdapter parent) {
		this.parent = parent;
	}
	
	TextView firstLabel;
	TextView secondLabel;
	TextView thirdLabel;

}
