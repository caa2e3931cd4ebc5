/*
 * Posts the user's lineup changes to the league's site as a form and reports the outcome on the
 * lineup screen. onPreExecute shows a progress dialog on the main thread. doInBackground builds
 * and sends the request through submitLineup. onPostExecute dismisses the dialog, re-enables the
 * controls, and then either shows an error dialog or refreshes the pages. Failure text travels
 * back through activity.errorMessage, and on success an optional chained task is started with a
 * stored argument.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.util.ListFormatter;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.jdom.Document;

final class LineupSubmitTask extends AsyncTask <String, Void, Boolean> {
	
	/** Instance fields **/
	private MyTeamLineupActivity activity;
	private ProgressDialog progressDialog;
	/**
	 * Runs only after a successful submit; an AsyncTask instance can be executed once, so callers
	 * must pass one that has not been started.
	 */
	private AsyncTask <String, ?, ?> chainedTask;
	private String nextArg;

	/* 
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Boolean doInBackground(final String... params) {
		// The passed strings are ignored; every input comes from the activity and the current
		// league.
		return submitLineup();
	}
	
	/**
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(final Boolean result) {
		progressDialog.dismiss();
		MyTeamLineupActivity.enableControls(activity);
		// result is never null, because submitLineup returns a literal true or false on every
		// path.
		if (!result) {
			activity.showDialog(1);
		} else {
			activity.pagerAdapter.resetPages();
			FantasyMonster.showToast("Lineup submitted.");
			if (chainedTask != null) {
				// Called from onPostExecute, so it starts on the main thread as AsyncTask.execute
				// requires.
				chainedTask.execute(new String[] {nextArg});
			}
		}
	}
	
	/**
	 * Construct the task.
	 * @param lineupActivity  The activity to update on completion.
	 */
	public LineupSubmitTask(final MyTeamLineupActivity lineupActivity) {
		this(lineupActivity, null, null);
	}
	
	/**
	 * Construct the task.
	 * @param lineupActivity  The activity to update on call back.
	 * @param newTask  The task to run after the lineup was submitted.
	 * @param arg  The argument to pass to the task that is invoked upon lineup submitting success.
	 */
	public LineupSubmitTask(final MyTeamLineupActivity lineupActivity,
			final AsyncTask <String, ?, ?> newTask, final String arg) {
		super();
		activity = lineupActivity;
		chainedTask = newTask;
		nextArg = arg;
	}
	
	/*
	* @see android.os.AsyncTask#onPreExecute()
	*/
	@Override
	protected final void onPreExecute() {
		progressDialog = ProgressDialog.show(activity.getParent(),
				"",
				activity.getString(R.string.submitting),
				true);
	}
	
	/**
	 * Submit the lineup.
	 * @return The boolean that indicates whether the lineup was submitted successfully.
	 */
	private Boolean submitLineup() {
		// teamNote supplies the last URL segment; without it no request is sent.
		if (activity.teamNote == null) {
			// Shown by onPostExecute, on the main thread.
			activity.errorMessage = "Unable to submit lineup for this date";
			return false;
		}
		final League baseLeague = FantasyMonster.currentTeam;
		final StringBuilder urlBuilder = new StringBuilder(baseLeague.getBaseUrl());
		// For TEAM_TYPE_ESPN the URL becomes base + getEspnSuffix + "/" + teamNote; other sources
		// append teamNote straight to the base.
		if (baseLeague.source == TeamType.TEAM_TYPE_ESPN) {
			urlBuilder.append(LeagueTheme.getEspnSuffix(baseLeague));
			urlBuilder.append("/");
		}
		urlBuilder.append(activity.teamNote);
		
		/*
		 * Copy the lineup params without the trans and rostermove entries;
		 * those are added below.
		 */
		final List <NameValuePair> params = new ArrayList <NameValuePair> ();
		for (NameValuePair param : activity.teamLineupList) {
			// This is a substring match, so any name containing these words is dropped, not only
			// exact ones. This keeps them from being sent twice.
			if (!param.getName().contains("trans") && !param.getName().contains("rostermove")) {
				params.add(param);
			}
		}
		
		final League league = FantasyMonster.currentTeam;
		StringBuilder slotBuilder = new StringBuilder();
		final List <NameValuePair> rosterMoves = new ArrayList <NameValuePair> ();
		for (String key : activity.playerStatsMap.keySet()) {
			for (LineupRoster player : activity.playerStatsMap.get(key)) {
				final String position = player.position;
				final String pid = player.id;
				if (league.source == TeamType.TEAM_TYPE_ESPN) {
					final SortedMap <String, String> stats = player.eligibleSlots;
					if (stats == null) {
						continue;
					}
					for (String id : stats.keySet()) {
						final String action = stats.get(id);
						
						// Only the non-empty move stored under this player's key is used.
						if (!id.equals(position) || action.length() == 0) {
							continue;
						}
						rosterMoves.add(new BasicNameValuePair("rostermove", action));
						
						slotBuilder.append(action);
						slotBuilder.append("|");
					}
				} else if (league.source == TeamType.TEAM_TYPE_YAHOO) {
					if (pid != null && position != null) {
						// TEAM_TYPE_YAHOO takes one param per player, named by the player id, with
						// the position as its value.
						params.add(new BasicNameValuePair(pid, position));
					}
				}
			}
		}
		
		if (league.source == TeamType.TEAM_TYPE_ESPN) {
			
			// ESPN also takes all the moves joined as the trans param.
			String tran = slotBuilder.toString();
			// Moves "a" and "b" give "a|b|", which is trimmed to "a|b"; with no moves, trans is
			// sent as an empty string.
			tran = tran.endsWith("|") ? tran.substring(0, tran.length() - 1) : tran;
			params.add(new BasicNameValuePair("trans", tran));
		}
		if (league.source == TeamType.TEAM_TYPE_ESPN
				|| league.source == TeamType.TEAM_TYPE_NFL) {
			params.addAll(rosterMoves);
		}
		
		if (league.source == TeamType.TEAM_TYPE_YAHOO) {
			params.add(new BasicNameValuePair("ret", "dnd"));
		}
		
		try {
			final HttpPost lineupPost = new HttpPost(urlBuilder.toString());
			Log.e("FanMo", "Post Params are: " + ListFormatter.format(params, "", "", "&"));
			lineupPost.setEntity(new UrlEncodedFormEntity(params, "ASCII"));
			// The response page is parsed into a document so the league's note parser can look for
			// an error message in it.
			final Document document = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(lineupPost);
			Log.i("FanMo", "Submitted lineup for "
					+ league.name
					+ " on "
					+ activity.boxScoreDate);
			final String errorMessage = league.getTeamNoteParser().scrapeErrorMessage(
					document);
			
			// A non-null message scraped from the response counts as a failed submit even though
			// the request went through; it becomes the error shown to the user.
			if (errorMessage != null) {
				activity.errorMessage = errorMessage;
				return false;
			}
		} catch (final IOException e) {
			FlurryAgent.onError(
					"Error: IO Exception",
					"Submitting lineup: " + e.getMessage(), null);
			activity.errorMessage = "Unable to connect to servers. Unable to submit lineup.";
			return false;
		} catch (final Throwable t) {
			final String msg = "Unhandled exception trying to submit lineup for team: "
					+ FantasyMonster.currentTeam.name
					+ ", using url: "
					+ urlBuilder
					+ ", err: "
					+ t.getMessage();
			Log.e("FanMo", msg, t);
			FlurryAgent.onError("FanMo BUG!", msg, null);
			return false;
		}
		return true;
	}
}
