package com.ralralia.fantasymonster.football2011.model;

/**
 * One message board post; every value is a display string, none parsed.
 */
public final class StatLine {
    public String date;
    public String value;
    public String subject;
    public String url;
    public String body;    
    public String author;
}
