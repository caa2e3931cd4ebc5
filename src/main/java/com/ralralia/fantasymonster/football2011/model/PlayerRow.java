package com.ralralia.fantasymonster.football2011.model;

/**
 * One matchup: the two teams, their scores and the link to its box score.
 */
public final class PlayerRow {
	public String firstTeam;
	/**
	 * Held as text, not a number, so no parsing happens here.
	 */
	public String boxScoreUrl;
	public String secondTeam;
	public String firstScore;
	public String secondScore;
}
