package com.ralralia.fantasymonster.football2011.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A scoring date given as a date, a week number or a label.
 */
public final class ScoreDate {

    public Date date;
    /// Week number, or -1 if not set.
    public int week;
    /// Label used when neither a date nor a week is set.
    public String label;
    /**
     * Shared by every ScoreDate; SimpleDateFormat is not thread-safe, so format from one thread at
     * a time. Uses the default locale.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d"); // eg. "Mon, Dec 7"

    public ScoreDate(final Date date) {
        this(date, -1, null);
    }

    public ScoreDate(final int week) {
        this(null, week, null);
    }

    public ScoreDate(final String label) {
        this(null, -1, label);
    }

    /**
     * Each public constructor sets one field; -1 means no week, so a real week of -1 prints as
     * unset.
     */
    private ScoreDate(final Date date, final int week, final String label) {
        this.date = date;
        this.week = week;
        this.label = label;
    }

    @Override
    public String toString() {
    	String text = null;
    	// Show the date if its populated, otherwise, the week, otherwise the label.
        if(null != date) {
        	text = dateFormat.format(date);
        }
        else if(-1 != week) {
        	text = "Week " + week;
        }
        else if(null != label) {
        	text = label;
        }
        else {
        	text = "ScoreDate empty";
        }
        return(text);
    }
}
