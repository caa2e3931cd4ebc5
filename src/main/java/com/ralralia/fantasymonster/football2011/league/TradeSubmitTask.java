/*
 * Submits a trade in the background in up to two POSTs and routes the result. The first POST sends
 * the activity's hidden form fields, its picked players on both sides, and submit=Continue. A
 * scraped error ends the run, and a hidden stage input equal to 4 sends the user to the drop page.
 * Otherwise the response's own hidden inputs are posted to its form URL to send the proposal.
 * onPostExecute then opens TradeDropActivity, shows the error, or shows success and pops the tab
 * stack to its root.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.comm.TeamNoteParser;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.util.ui.TabActivityGroup;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jaxen.jdom.JDOMXPath;
import org.jdom.Document;

final class TradeSubmitTask extends AsyncTask {

	/**
	 * Created in onPreExecute and dismissed first thing in onPostExecute, whatever the outcome.
	 */
	private ProgressDialog progressDialog;
	private TradeSendActivity activity;
	/**
	 * Checked before errorMessage in onPostExecute, so a drop page wins over any scraped error.
	 */
	private boolean redirectToDropPage = false;
	/**
	 * The page handed to TradeDropActivity through its static tradeDocument.
	 */
	private Document dropPageDocument = null;
	/**
	 * Null means success unless redirectToDropPage is set.
	 */
	private String errorMessage;

	TradeSubmitTask(TradeSendActivity activity) {
    	this.activity = activity;
	}
	
	@Override
	protected final void onPostExecute(final Object dontCare) {
		this.progressDialog.dismiss();
		if (this.redirectToDropPage) {
			final TabActivityGroup parent = (TabActivityGroup)activity.getParent();
			// Set before starting the child activity so the drop screen can read it.
			TradeDropActivity.tradeDocument = this.dropPageDocument;
			parent.startChildActivity("Drop Players for Trade", new Intent(parent, TradeDropActivity.class));
		}
		else if (errorMessage != null) {
			activity.showMessage(errorMessage);
		}
		else {
			new AlertDialog.Builder(this.activity.getParent())
				.setTitle(R.string.success)
				.setMessage("Player transaction successful")
				.setPositiveButton(R.string.alert_dialog_ok, null).show();
			final TabActivityGroup parent = (TabActivityGroup)activity.getParent();
			parent.popToRoot();
		}
	}
	
	@Override
	protected final void onPreExecute() {
		// An indeterminate dialog (last argument true) shown on the parent activity.
		this.progressDialog = ProgressDialog.show(this.activity.getParent(), "", this.activity.getString(R.string.submitting), true);
	}

	@Override
	protected final Void doInBackground(Object... args) {
		// Reassigned before the second POST, so the catch-all message logs whichever URL was used
		// last.
		String url = FantasyMonster.currentTeam.getBaseUrl() + this.activity.submitPath;
		final HttpPost req = new HttpPost(url);
		final List params = new ArrayList();
		// Order of fields: hidden form fields first, then starting players to give up, then
		// starting incoming players, each as its check box name=value.
		params.addAll(this.activity.hiddenFormParams);
		for(List lineup: (Collection<List>)this.activity.tradeAwayPlayers.values()) {
			for(final Iterator iter = lineup.iterator(); iter.hasNext();) {
				final LineupRoster roster = (LineupRoster)iter.next();
				if (roster.starting) {
					// Each picked player is sent as its check box name (team) with playerKey as
					// the value; unpicked rows are not sent.
					params.add(new BasicNameValuePair(roster.team, roster.playerKey));
				}
			}
		}
		for(final Iterator iter = this.activity.receivingPlayers.iterator(); iter.hasNext();) {
			final LineupRoster roster = (LineupRoster)iter.next();
			if (roster.starting) {
				params.add(new BasicNameValuePair(roster.team, roster.playerKey));
			}
		}
		params.add(new BasicNameValuePair("submit", "Continue"));
		try {
			// The parameters are encoded as an ASCII form body.
			req.setEntity(new UrlEncodedFormEntity(params, HTTP.ASCII));
			Document doc = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(req);
			TeamNoteParser parser = FantasyMonster.currentTeam.getTeamNoteParser();
			String errMsg = parser.scrapeErrorMessage(doc);
			List players = parser.scrapeHiddenInputs(doc);
			String postUrl = parser.scrapePostUrl(doc);
			// A scraped error ends the run without the confirm POST.
			if (errMsg != null) {
				errorMessage = errMsg;
			}
			else {
				this.redirectToDropPage = false;
				// Name and value are matched case-insensitively. The first match returns at once
				// with the first response as the drop page and skips the confirm POST.
				for (final Iterator iter = players.iterator(); iter.hasNext();) {
					final NameValuePair nameValue = (NameValuePair) iter.next();
					if (nameValue.getName().equalsIgnoreCase("stage") && nameValue.getValue().equalsIgnoreCase("4")) {
						this.redirectToDropPage = true;
						this.dropPageDocument = doc;
						return null;
					}
				}
				// The confirm POST goes to the form URL scraped from the first response and
				// carries that response's hidden inputs.
				url = FantasyMonster.currentTeam.getBaseUrl() + postUrl;
				final HttpPost confirmPost = new HttpPost(url);
				final List confirmParams = new ArrayList();
				confirmParams.addAll(players);
				confirmParams.add(new BasicNameValuePair("submit", "Send+Trade+Proposal"));
				confirmPost.setEntity(new UrlEncodedFormEntity(confirmParams, HTTP.ASCII));
				doc = FantasyMonster.currentTeam.getConnection().fetchHtmlDocument(confirmPost);
				errMsg = parser.scrapeErrorMessage(doc);
				// The response may be a page asking which players to drop first
				XPath path = new JDOMXPath("//*[@id='teamTradeProposeSelectTraderDropPlayersPage']");
				List results = path.selectNodes(doc);
				if (results.size() > 0) {
					this.redirectToDropPage = true;
					this.dropPageDocument = doc;
				}
				else {
					// Without a drop page, an error on the confirm page is shown; a null error
					// leaves the success path in place.
					if (errMsg != null) {
						errorMessage = errMsg;
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			final String msg = "Unsupported encoding trying to post trade Players.";
			Log.e("FanMo", msg, e);
			FlurryAgent.onError("FanMo BUG!", "Unsupported encoding trying to encode post trade Players: " + e.getMessage(), null);
			this.errorMessage = "A FantasyMonster error has been detected. This error has been reported to Gridiron Labs for repair.";
		} catch (IOException e) {
			Log.w("FanMo", "IOException trying to trade Players.", e);
			// Network failures are logged as warnings only and are not reported to Flurry.
			this.errorMessage = "Unable to connect to servers!";
		} catch (final JaxenException e) {
			Log.e("FanMo", "XPath error looking for Yahoo id=teamTradeProposeSelectTraderDropPlayersPage.", e);
		} catch (final Throwable t) {
			// The full detail goes to the log and Flurry, and the user gets the shorter message
			// below.
			final String msg = "Unhandled exception trying to submit Yahoo trade for team: " + FantasyMonster.currentTeam.name + ", using url: " + url + ", err: " + t.getMessage();
			Log.e("FanMo", msg, t);
			FlurryAgent.onError("FanMo BUG!", msg, null);
			this.errorMessage = "Unable to submit trade. This error has been reported to Gridiron Labs for repair.";
		}
		return null;
	}
}
