package com.ralralia.fantasymonster.football2011.model;

/** 
 * Represents one of two teams in a head-to-head match-up, or neither.
 */
public enum TeamChoice 
{
	/**
	 * Matchup.winner holds one of these; NEITHER means no team is picked.
	 */
	NEITHER,
	TEAM_ONE,
	TEAM_TWO
}
