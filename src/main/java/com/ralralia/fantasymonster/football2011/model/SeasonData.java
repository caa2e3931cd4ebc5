package com.ralralia.fantasymonster.football2011.model;

import java.util.List;
import java.util.Map;

public final class SeasonData extends RecordBase {
	/**
	 * The game's status line.
	 */
	public String status;
    public List notes;
    public List rankings;
    public List matchups;
    public List players;

    /// Game details: both teams' names, scores and logos, and their player stat lists by section.
    public String team1Name;
    public String team2Name;
    public String team1Score;
    public String team2Score;
    public String team1LogoUrl;
    public String team2LogoUrl;
    public Map team1Stats;
    public Map team2Stats;
    public List team1Periods;
    public List team2Periods;
    public List latestPlays;
    public List topPerformers;
    
}
