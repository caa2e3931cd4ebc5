/*
 * Holds a league's descriptive fields plus the source type and provider connection given to the
 * constructor. The connection is private and has no setter here, so it stays as constructed. The
 * parser getters pass straight through to it and would throw NullPointerException if it were null.
 * getBaseUrl derives the site root from source and sport.
 */
package com.ralralia.fantasymonster.football2011.model;

import com.ralralia.fantasymonster.football2011.comm.FantasyPageParser;
import com.ralralia.fantasymonster.football2011.comm.NewsParser;
import com.ralralia.fantasymonster.football2011.comm.TeamNoteParser;
import com.ralralia.fantasymonster.football2011.comm.TeamProvider;

/**
 * Represents a fantasy sports league on Yahoo, ESPN or NFL.
 */
public final class League {
	public League(final TeamType source, final TeamProvider connection) {
		this.source = source;
		this.connection = connection;
	}

	public String name;
	public String ownerName;
	public String leagueId;
	public Sport sport;
	public TeamType source;
	private TeamProvider connection;
	public String commissioner;
	public LeagueFormat format;
	public String scoringType;
	public String url;
	public String logoUrl;
	public String season;

    @Override
    public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("[" + source + ": ").append(name).append("]");
		return(buffer.toString());
	}
	
	public TeamProvider getConnection() {
		return connection;
	}

	public FantasyPageParser getPageParser() {
		return connection.getPageParser();
	}

	/**
	 * For TEAM_TYPE_YAHOO the host depends on sport, and any sport not matched, including null,
	 * falls through to the hockey host. TEAM_TYPE_ESPN and TEAM_TYPE_NFL each get one fixed host.
	 * Any other source, including null, yields null.
	 */
	public String getBaseUrl() {
		return TeamType.TEAM_TYPE_YAHOO == source
                ? (Sport.SPORT_BASKETBALL == sport ? "http://basketball.fantasysports.yahoo.com"
                        : Sport.SPORT_BASEBALL == sport ? "http://baseball.fantasysports.yahoo.com"
                                : Sport.SPORT_FOOTBALL == sport ? "http://football.fantasysports.yahoo.com"
                                        : "http://hockey.fantasysports.yahoo.com")
                : TeamType.TEAM_TYPE_ESPN == source ? "http://games.espn.go.com"
                        : TeamType.TEAM_TYPE_NFL == source ? "http://fantasy.nfl.com" : null;
	}

    public TeamNoteParser getTeamNoteParser() {
		return connection.getTeamNoteParser();
	}

    public NewsParser getNewsParser() {
		return connection.getNewsParser();
	}
}
