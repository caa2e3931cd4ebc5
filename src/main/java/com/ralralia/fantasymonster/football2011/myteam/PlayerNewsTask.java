/*
 * Loads news for the player shown in a stats activity off the UI thread. fetchNews builds a
 * source-specific URL from the current league and the activity's player id, downloads the page
 * through the league's connection and stores the parsed labels on the activity. onPostExecute then
 * refreshes the activity's news adapter only when the fetch returned true; any failure is logged
 * and leaves the labels unchanged.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.os.AsyncTask;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.flurry.android.FlurryAgent;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

final class PlayerNewsTask extends AsyncTask<Void, Void, Boolean> {
	
	private PlayerStatsActivity activity;
	
	@Override
	protected final Boolean doInBackground (Void ... vals) {
		return fetchNews ();
	}
	
	@Override
	protected final void onPostExecute (Boolean wasUpdated) {
		if (wasUpdated) {
			activity.newsAdapter.notifyDataSetChanged ();
		}
	}

	
	PlayerNewsTask (final PlayerStatsActivity activity) {
		this.activity = activity;
	}

	private Boolean fetchNews () {

		// Get the current team:
		final League league = FantasyMonster.currentTeam;
		String requestUrl = null;

		// Only Yahoo and ESPN leagues get a news URL; any other source leaves it null, so the task
		// returns false without a request.
		switch (league.source) {
		case TEAM_TYPE_YAHOO:
			requestUrl = LeagueTheme.getSportHomeUrl (league) + "/players/" + activity.playerPid + "/news";
			break;
		case TEAM_TYPE_ESPN:
			requestUrl = league.getBaseUrl () + LeagueTheme.getEspnSuffix (league) + "/format/playerpop/news?leagueId=" + league.ownerName + "&playerId=" + activity.playerPid + "&xhr=1";
			break;
		default:
			requestUrl = null;
			break;
		}

		if (null == requestUrl) {
			return false;
		} else {
			final HttpGet getNews = new HttpGet (requestUrl);
			try {
				final Document newsHtml = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument (getNews);
				// The labels are written from the background thread, and the adapter only learns
				// of them later in onPostExecute.
				activity.labels = FantasyMonster.currentTeam.getPageParser().parsePlayerNews (newsHtml);
				
				// Notifiy the view that the news is now there:
				return true;
				
			} catch (final IOException err) {
				Log.w ("FanMo", "IO Error trying to retrieve player news.", err);
			} catch (final Throwable err) {
				final String errMsg = "Unhandled exception trying to GetPlayerNewsTask notes for team: " + FantasyMonster.currentTeam.name + ", using url: " + requestUrl + ", err: " + err.getMessage ();
				Log.e ("FanMo", errMsg, err);
				FlurryAgent.onError ("FanMo BUG!", errMsg, null);
			}
		}

		return false;
	}

}
