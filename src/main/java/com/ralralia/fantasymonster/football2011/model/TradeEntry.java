package com.ralralia.fantasymonster.football2011.model;

/**
 * One league transaction: its date, the owner who made it and what was done; every field
 * defaults to null.
 */
public final class TradeEntry {
    public String description;
    public String date;
    public String owner;
}
