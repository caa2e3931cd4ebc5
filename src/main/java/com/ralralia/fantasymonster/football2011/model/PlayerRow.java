package com.ralralia.fantasymonster.football2011.model;

/**
 * One row of a player ranking table.
 */
public final class PlayerRow {
	public String name;
	/**
	 * Held as text, not a number, so no parsing happens here.
	 */
	public String value;
	public String team;
	public String position;
	public String opponent;
}
