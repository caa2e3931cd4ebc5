/*
 * Supplies the details line that PlayerOverviewCell.bind shows for each player.
 */
package com.ralralia.fantasymonster.football2011.util;

import com.ralralia.fantasymonster.football2011.model.LineupRoster;

public interface StatTextProvider {
	public String getStatText(LineupRoster player);
}
