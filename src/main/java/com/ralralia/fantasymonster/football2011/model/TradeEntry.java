package com.ralralia.fantasymonster.football2011.model;

/**
 * One player's move between two teams; every field defaults to null.
 */
public final class TradeEntry {
    public String fromTeam;
    public String player;
    public String toTeam;
}
