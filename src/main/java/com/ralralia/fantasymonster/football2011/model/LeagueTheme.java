/*
 * Picks display resources and URLs from a sport. The background drawable and theme colour read the
 * shared static FantasyMonster.currentTeam, while the URL helpers take a League argument. With no
 * team selected, the background falls back to the chalkboard drawable and the colour to black.
 * Each lookup is a switch over Sport. Their default branches log, and the URL helpers also report
 * through FlurryAgent and return null.
 */
package com.ralralia.fantasymonster.football2011.model;

import android.graphics.Color;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.flurry.android.FlurryAgent;

public final class LeagueTheme 
{
    /**
     * Theme colours are packed once at class load by Color.rgb, and getThemeColor hands them out
     * per sport.
     */
    private static int brownColor = Color.rgb(135,96,52);
	private static int orangeColor = Color.rgb(189,98,1);
	private static int greenColor = Color.rgb(114, 140, 76);
	private static int blueColor = Color.rgb(95,142,179);

	public static int getBackgroundResId()
	{
        int backgroundResId;
		// A null currentTeam gives the neutral chalkboard background instead of failing on its
		// sport field.
		if(null == FantasyMonster.currentTeam) {
			backgroundResId = R.drawable.chalkboard_background;
		}
	    else {
			switch(FantasyMonster.currentTeam.sport) {
			case SPORT_BASKETBALL: 
				backgroundResId = R.drawable.basketball_background;
                break;
			case SPORT_BASEBALL:
				backgroundResId = R.drawable.baseball_background;
                break;
			case SPORT_FOOTBALL:
				backgroundResId = R.drawable.football_background;
                break;
			case SPORT_HOCKEY:
				backgroundResId = R.drawable.hockey_background;
                break;
			default:
			    Log.w("FanMo", "Unhandled case of league type: " + FantasyMonster.currentTeam.sport);
				backgroundResId = R.drawable.chalkboard_background;
			}
		}
        return backgroundResId;
    }

	public static int getThemeColor() 
	{
        int color;
		// Uses the same null guard as getBackgroundResId, with black as the fallback colour.
		if (null == FantasyMonster.currentTeam) {
			color = Color.BLACK;
		} else {
			switch (FantasyMonster.currentTeam.sport) {
				case SPORT_BASKETBALL:
					color = orangeColor;
                    break;
				case SPORT_BASEBALL:
					color = brownColor;
                    break;
				case SPORT_FOOTBALL:
					color = greenColor;
                    break;
				case SPORT_HOCKEY:
					color = blueColor;
                    break;
				default:
					Log.w("FanMo", "Unhandled case of league type: "
							+ FantasyMonster.currentTeam.sport);
					color = Color.BLACK;
			}
		}
        return color;
    }

	/**
	 * Generate the correct string for ESPN teams
	 */
	public static String getEspnSuffix(final League league)
	{
		String espnFantasySuffix;
		// Only ESPN leagues get a sport path segment; for example, a football league yields
		// "/ffl". Every other source gets the empty string rather than null.
		if (TeamType.TEAM_TYPE_ESPN == league.source) {
			// Starts as null, so the default branch returns null after reporting the error.
			espnFantasySuffix = null;
			switch (league.sport) {
			case SPORT_BASKETBALL:
				espnFantasySuffix = "/fba";
				break;
			case SPORT_BASEBALL:
				espnFantasySuffix = "/flb";
				break;
			case SPORT_FOOTBALL:
				espnFantasySuffix = "/ffl";
				break;
			case SPORT_HOCKEY:
				espnFantasySuffix = "/fhl";
				break;
			default:
				final String errorMsg = "getEspnFantasySportSuffix: " + "Unknown ESPN teamType: "
						+ league.source;
				Log.e("FanMo", errorMsg);
				FlurryAgent.onError("FanMo BUG!", errorMsg, null);
			}
		} 
		else {
			espnFantasySuffix = "";
		}
		return(espnFantasySuffix);
	}
	
	/**
	 * Returns the home URL of the league's sport.
	 */
	public static String getSportHomeUrl(final League league)
	{
	    // Starts as null, so the default branch returns null. The switch itself throws
	    // NullPointerException when league.sport is null, so callers need a sport set.
	    String sportHomeUrl = null;
	    final Sport sport = league.sport;
	    switch (sport) {
	    	case SPORT_BASKETBALL: 
	    		sportHomeUrl = "http://sports.yahoo.com/nba";
	    		break;
	    	case SPORT_BASEBALL:
	    		sportHomeUrl = "http://sports.yahoo.com/mlb";
	    		break;
	    	case SPORT_FOOTBALL:
	    		sportHomeUrl = "http://sports.yahoo.com/nfl";
	    		break;
	    	case SPORT_HOCKEY:
	    		sportHomeUrl = "http://sports.yahoo.com/nhl";
	    		break;
	    	default:
	    		final String errorMsg = "getSportHomeUrl: " +
	    			    		"Unknown teamType: " + league.source;
	    		Log.e("FanMo", errorMsg);
	    		FlurryAgent.onError("FanMo BUG!", errorMsg, null);
	    }
	    return(sportHomeUrl);
	}
	
	/**
	 * Returns the RSS feed URL of the league's sport.
	 */
	public static String getRssUrl(final League league)
	{
	    // Each feed URL is the matching getSportHomeUrl value plus "/rss.xml". A null sport throws
	    // from the switch in the same way.
	    String rssUrl = null;
	    final Sport sport = league.sport;
	    switch (sport) {
	    	case SPORT_BASKETBALL: 
	    		rssUrl = "http://sports.yahoo.com/nba/rss.xml";
	    		break;
	    	case SPORT_BASEBALL:
	    		rssUrl = "http://sports.yahoo.com/mlb/rss.xml";
	    		break;
	    	case SPORT_FOOTBALL:
	    		rssUrl = "http://sports.yahoo.com/nfl/rss.xml";
	    		break;
	    	case SPORT_HOCKEY:
	    		rssUrl = "http://sports.yahoo.com/nhl/rss.xml";
	    		break;
	    	default:
	    		final String errorMsg = "getRssUrl: " +
	    			    		"Unknown teamType: " + league.source;
	    		Log.e("FanMo", errorMsg);
	    		FlurryAgent.onError("FanMo BUG!", errorMsg, null);
	    }
	    return(rssUrl);
	}
}
