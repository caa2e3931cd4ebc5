package com.ralralia.fantasymonster.football2011.league;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.util.StatTextProvider;

/**
 * Knows how to format football player names correctly.
 * 
 */
final class PlayerLabelFormatter implements StatTextProvider {

	private RosterActivity activity;

	/**
	 * @param rosterActivity
	 */
	PlayerLabelFormatter(RosterActivity rosterActivity) {
		activity = rosterActivity;
	}

	@Override
	public final String getStatText(final LineupRoster player) {
		if (null == player) {
			Log.e("FanMo", "Cannot pass in a null player.");
			return "";
		}

		String byeOrInjury = "";

		// Team name and abbreviation are used only when both have at least two characters, for
		// example "Bears - CHI".
		if (null == player.teamName || null == player.teamAbbr
				|| player.teamName.length() <= 1 || player.teamAbbr.length() <= 1) {
			// At least one was empty - set it empty and we'll format the string
			// later
			byeOrInjury = "";
		} else {
			byeOrInjury = new StringBuilder(player.teamName).append(" - ")
					.append(player.teamAbbr).toString();
		}
		// A bye takes precedence over an injury. With no team text the result trims down to just
		// "^" or "x".
		if (player.hasBye) {
			byeOrInjury = "^ " + byeOrInjury;
		} else if (player.injured) {
			byeOrInjury = "x " + byeOrInjury;
		}

		return byeOrInjury.trim();
	}
}
