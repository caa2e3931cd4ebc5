package com.ralralia.fantasymonster.football2011.model;

/**
 * One injured player: name, position, id, the injury and its date; all stay null until set.
 */
public final class TeamInfo 
{
	public String playerName;
	public String position; 
	public String playerId;
	public String injury;
	public String date;
}
