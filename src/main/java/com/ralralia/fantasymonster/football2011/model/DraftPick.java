package com.ralralia.fantasymonster.football2011.model;

/**
  * One team's row in the league standings.
  */
public final class DraftPick {
	/**
	 * All fields stay strings, so no numeric ordering is implied.
	 */
	public String teamUrl;
	public String rank;
	public String teamName;
	public String record;
	public String detail;
}
