/*
 * Submits a drop transaction and the current starters to the server in the background, then
 * reports the outcome. submitDrops builds the POST URL from the current team's base URL, the
 * LeagueTheme suffix and the activity's dropUrl. It then copies the activity's hidden form inputs,
 * adds the starters, posts the form and parses the reply. Any failure is stored in errorMessage,
 * which onPostExecute checks to choose between an error dialog and a success dialog followed by
 * popping the tab group to its root.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.content.Context;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.myteam.DropPlayersActivity;
import com.ralralia.fantasymonster.football2011.tasks.ProgressDialogTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.ralralia.util.ui.TabActivityGroup;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.jdom.Document;

/**
 * Submits player drop (and starters) to server.
 * 
 */
final class DropPlayersTask extends ProgressDialogTask {

	/**
	 * Source of dropUrl, hiddenInputs, playerGroups and the parent window used for both dialogs.
	 */
	private TradeDropActivity activity;

	public DropPlayersTask(TradeDropActivity dropActivity, Context context) {
		super(context, dropActivity.getString(R.string.submitting));
		activity = dropActivity;
	}

	@Override
	protected final Object doInBackground(final Object... voids) {
		return submitDrops();
	}

	@Override
	protected final void onPostExecute(final Object ignored) {
		super.onPostExecute((Void) ignored);
		// A rejected drop sets errorMessage and cancels, while connection and other failures only
		// set errorMessage, so both checks are needed to reach the error dialog.
		if (isCancelled() || null != errorMessage) {
			TableUtils.showErrorDialog(errorMessage, activity.getParent());
		} else {
			TableUtils.showSuccessDialog("Player transaction successful",
					activity.getParent());
			// Assumes the parent is a TabActivityGroup; popping to root leaves the drop screen
			// once the transaction succeeds.
			final TabActivityGroup parent = (TabActivityGroup) activity
					.getParent();
			parent.popToRoot();
		}
	}

	/**
	 * Submits the drop to the server.
	 * 
	 * @return a {@link Void}
	 */
	private Void submitDrops() {
		final League team = FantasyMonster.currentTeam;
		final StringBuilder urlString = new StringBuilder(String.valueOf(team.getBaseUrl()))
				.append(LeagueTheme.getEspnSuffix(team)).append("/").append(
						activity.dropUrl);

		final List<NameValuePair> values = new ArrayList<NameValuePair>();
		final StringBuilder rostersIds = new StringBuilder();
		// Inputs whose names contain "trans" or "rostermove" anywhere are skipped, so the values
		// built below are the only ones of those kinds sent.
		for (NameValuePair pair : (List<NameValuePair>) activity.hiddenInputs) {
			if (!pair.getName().contains("trans")
					&& !pair.getName().contains("rostermove")) {
				values.add(pair);
			}
		}

		// Add every player flagged as starting as a roster move.
		for (final Object groups : activity.playerGroups.values()) {
			for (LineupRoster p : (List<LineupRoster>) groups) {
				// For example, starters with keys 11 and 42 add two rostermove pairs and trans
				// becomes "11|42"; with no starters trans is still sent, as an empty string.
				if (p.starting) {
					values.add(new BasicNameValuePair("rostermove",
							p.playerKey));
					if (0 != rostersIds.length()) {
						rostersIds.append("|");
					}
					rostersIds.append(p.playerKey);
				}
			}
		}

		values.add(new BasicNameValuePair("trans", rostersIds.toString()));

		try {
			final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
					values, "ASCII");

			// Perform the post:
			final HttpPost post = new HttpPost(urlString.toString());
			post.setEntity(entity);

			final Document response = FantasyMonster.currentTeam
					.getConnection().fetchHtmlDocument(post);
			// A null result means the server accepted the drop; otherwise it is the text shown to
			// the user in the error dialog.
			final String ex = DropPlayersActivity
					.parseDropResponse(team, response);
			if (null != ex) {
				errorMessage = ex;
				cancel(true);
			}
		} catch (final UnsupportedEncodingException e) {
			final String message = "Unsupported encoding trying to encode drop player post.";
			Log.e("FanMo", message, e);
			FlurryAgent.onError("FanMo BUG!",
					"Unsupported encoding trying to encode drop player post: "
							+ e.getMessage(), null);
			errorMessage = "A FantasyMonster error has been detected. This error has been reported to Northwind Apps for repair.";
		} catch (final IOException e) {
			final String message = "IOException trying to drop player.";
			Log.w("FanMo", message, e);
			errorMessage = "Unable to connsect to servers to drop players.";
		} catch (final Throwable t) {
			final String message = "Unhandled exception trying to drop player for team: "
					+ FantasyMonster.currentTeam.name + ", using url: "
					+ urlString + ", err: " + t.getMessage();
			Log.e("FanMo", message, t);
			FlurryAgent.onError("FanMo BUG!", message, null);
			errorMessage = "Unable to drop players. Please try again later.";
		}
		// The return value is always null; onPostExecute reads errorMessage instead to learn the
		// outcome.
		return null;
	}

}
