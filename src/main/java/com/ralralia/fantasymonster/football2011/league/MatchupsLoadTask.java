package com.ralralia.fantasymonster.football2011.league;

import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.tasks.FantasyMonsterTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.jdom.Document;

/**
 * Load the matchups for the specified week and notify the given
 * MatchupsAdapter when finished.
 * 
 */
final class MatchupsLoadTask extends FantasyMonsterTask {

	private LeagueMatchupsActivity activity;

	@Override
	protected final Object doInBackground(final Object... urls) {
		return loadMatchups((String[]) urls);
	}

	/**
	 * On success the result is cached under the selected week before fetchMatchups runs. The
	 * adapter's getCount then finds a List there.
	 */
	@Override
	protected final void onPostExecute(final Object obj) {
		final List result = (List) obj;
		super.onPostExecute(result);
		if (null != errorMessage) {
			TableUtils.showErrorDialog(errorMessage, activity.getParent());
		} else {
			FantasyMonster.matchupsByWeek
					.put(activity.selectedWeek, result);

			activity.fetchMatchups();
		}
	}

	MatchupsLoadTask(LeagueMatchupsActivity matchupsActivity) {
		this.activity = matchupsActivity;
	}

	/**
	 * Load the matchups for the team currently set for FantasyMonster.
	 * 
	 * @param urls  must not be null and must have exactly one item.
	 * 
	 * @return List of PlayerRows
	 */
	private List loadMatchups(final String... urls) {
		// Exactly one URL is accepted. Anything else cancels with an error.
		if (null == urls || urls.length != 1) {
			errorMessage = "Error. No/Invalid URL available to retrieve additional matchups";
			cancel(true);
			return null;
		}
		final String url = urls[0];

		final HttpGet get = new HttpGet(url);
		try {
			final League team = FantasyMonster.currentTeam;
			final Document document = team.getConnection().fetchHtmlDocument(get);
			final List result = team.getPageParser().parseMatchups(
					document);
			// A null or empty parse counts as a failure. So a list cached by onPostExecute is
			// never empty.
			if (null == result || 0 == result.size()) {
				errorMessage = "Matchup data is currently unavailable";
				cancel(true);
				return null;
			}
			return result;
		} catch (final IOException e) {
			Log
					.e("FanMo", "IO Error trying to get matchups for team"
							+ FantasyMonster.currentTeam.name + "...", e);
			errorMessage = "Unable to connect to servers.";
			cancel(true);
		} catch (final Throwable t) {
			final String message = "Unhandled exception trying to get matchups for team: "
					+ FantasyMonster.currentTeam.name
					+ ", using url: "
					+ url
					+ ", err: " + t.getMessage();
			Log.e("FanMo", message, t);
			FlurryAgent.onError("FanMo BUG!", message, null);
			errorMessage = "Unable to load matchups. Please try again later.";
			cancel(true);
		}
		return null;
	}
}
