package com.ralralia.fantasymonster.football2011.model;

/**
 One player found by a player search.
 */
public final class ContactInfo {
    /**
     * Any field may be null.
     */
    public String playerId;
    public String playerName;
    public String position;
    public String team;
}
