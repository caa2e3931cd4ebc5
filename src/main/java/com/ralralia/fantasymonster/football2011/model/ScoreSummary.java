package com.ralralia.fantasymonster.football2011.model;

/**
 * Scores for one game.
 */
public final class ScoreSummary {
    /**
     * All fields are display strings; result and date are not parsed here.
     */
    public String teamOne;
    public String result;
    public String teamTwo;
    public String date;
}
