package com.ralralia.fantasymonster.football2011.model;

/**
  * Describes one pick in a draft.
  */
public final class DraftPick {
	/**
	 * Round, pick and time stay strings, so no numeric ordering is implied.
	 */
	public String round;
	public String team;
	public String pick;
	public String player;
	public String time;
}
