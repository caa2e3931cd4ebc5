/*
 * A plain holder with public mutable fields and no behavior. Scores are kept as the strings shown
 * rather than as numbers, and finished and gameIsFuture are separate flags that both start as
 * false.
 */
package com.ralralia.fantasymonster.football2011.model;

/**
 * One game of a scoreboard: both teams with their scores, its status and its links.
 */
public final class GameItem {

    public String team1Name;
    public String team2Name;
    /// Scores as shown; "0" when the page has none.
    public String team1Score;
    public String team2Score;
    public String status;
    public String boxScoreUrl;
    public String recapUrl;
    public String previewUrl;
    public boolean finished;
    /// True for a game that has not started.
    public boolean gameIsFuture;
}
