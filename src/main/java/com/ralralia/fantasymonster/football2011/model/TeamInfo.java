package com.ralralia.fantasymonster.football2011.model;

/**
 * Plain holder of team display fields; all stay null until set.
 */
public final class TeamInfo 
{
	public String code;
	public String name; 
	public String shortName;
	public String homeUrl;
	public String logoUrl;
}
