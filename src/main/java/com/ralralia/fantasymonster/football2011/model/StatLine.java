package com.ralralia.fantasymonster.football2011.model;

/**
 * One stat row; every value is a display string, none parsed.
 */
public final class StatLine {
    public String label;
    public String value;
    public String unit;
    public String pct;
    public String avg;    
    public String total;
}
