/*
 * Sends the user's reply to a trade note in the background and then routes the UI on the result.
 * sendTradeResponse gathers the activity's hidden form inputs, adds a league-specific accept,
 * reject or withdraw field, and fetches the reply page with a GET or a form POST. It returns
 * whether that page is a proposal. onPostExecute then either opens the trade drop screen with the
 * saved document or shows a success dialog and returns to the tab root. Failures set errorMessage
 * and cancel the task, and onPostExecute shows that error instead.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.comm.TeamNoteParser;
import com.ralralia.fantasymonster.football2011.league.TradeDropActivity;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.fantasymonster.football2011.tasks.FantasyMonsterTask;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.ralralia.util.ui.TabActivityGroup;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.jdom.Document;

final class TradeResponseTask extends FantasyMonsterTask {

	private NoteDetailActivity activity;
	private TradeResponse response;
	/**
	 * Holds the page fetched in the background so that onPostExecute can hand it to
	 * TradeDropActivity.
	 */
	private Document document = null;

	@Override
	protected final Object doInBackground(Object... params) {
		return sendTradeResponse((String[]) params);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		final Boolean _isProposal = (Boolean) result;
		super.onPostExecute(_isProposal);
		final Activity _activity;
		// Every failure path in sendTradeResponse cancels the task, so this check must run before
		// the result is used.
		if (isCancelled()) {
			TableUtils.showErrorDialog(errorMessage, activity.getParent());
			return;
		} 
		
		_activity = activity.getParent();
		final TabActivityGroup _parent = (TabActivityGroup) _activity;
		if (_isProposal) {
			// The document is passed through a static field, so it must be set before the child
			// activity starts.
			TradeDropActivity.tradeDocument = document;
			final Intent _intent = new Intent(_parent, TradeDropActivity.class);
			_parent.startChildActivity("Drop Players for Trade",_intent);
		} else {
			TableUtils.showSuccessDialog("Player transaction successful", activity.getParent());
			_parent.popToRoot();
		}
	}
	
	public TradeResponseTask(NoteDetailActivity activity, TradeResponse response) {
		super();
		
		this.activity = activity;
		this.response = response;
	}
	
	private Boolean sendTradeResponse(String...urls) {
		// Exactly one URL is required; zero URLs or several URLs cancel the task with an error.
		if (urls == null || urls.length != 1) {
			errorMessage = "Error. No/Invalid URL available to retrieve team note details";
			cancel(true);
			return false;
		}
		final String _url = urls[0];
		final League _league = FantasyMonster.currentTeam;
		final List<NameValuePair> _data = new ArrayList<NameValuePair>();
		if (activity.hiddenInputs != null) {
			final Set<String> _nvpSet = new HashSet<String>();
			for(NameValuePair nvp : activity.hiddenInputs) {
				// Duplicate inputs are dropped by their string form, and the first occurrence
				// keeps its place; e.g. two identical name=value inputs produce one form field.
				if (!_nvpSet.contains(nvp.toString())) _data.add(nvp);
				_nvpSet.add(nvp.toString());
			}
		}
		
		// ESPN sends accept=1 or accept=0; a CANCELLED response adds no field for ESPN.
		if (_league.source == TeamType.TEAM_TYPE_ESPN) {
			switch (response) {
				case ACCEPTED: _data.add(new BasicNameValuePair("accept","1"));
					break;
				case REJECTED: _data.add(new BasicNameValuePair("accept","0"));
					break;
				default: // do nothing
					break;
			}
		} else if (_league.source == TeamType.TEAM_TYPE_NFL) {
			switch (response) {
				case ACCEPTED: _data.add(new BasicNameValuePair("traderedirect","Accept"));
					break;
				case REJECTED: _data.add(new BasicNameValuePair("traderedirect","Reject"));
					break;
				case CANCELLED: _data.add(new BasicNameValuePair("traderedirect", "Withdraw"));
					break;
				default: // do nothing
					break;
			}
		}

		try {
			final HttpUriRequest _request;
			// With no fields at all the request is a plain GET; otherwise the fields are
			// form-encoded as ASCII into a POST body.
			if (_data.isEmpty()) {
				_request = new HttpGet(_url);
			} else {
				final HttpPost _post = new HttpPost(_url);
				_request = _post;
				_post.setEntity(new UrlEncodedFormEntity(_data, "ASCII"));
			}
			final Document _document = _league.getConnection().fetchHtmlDocument(_request);
			// A null page returns false without cancelling, so onPostExecute takes the
			// non-proposal branch.
			if (_document == null) return false;
			TeamNoteParser _standings = _league.getTeamNoteParser();
			final String _title = _standings.scrapeErrorMessage(_document);
			// A scraped error message cancels the task, but the document is still stored and
			// isProposed is still evaluated.
			if (_title != null) {
				errorMessage = _title;
				cancel(true);
			}
			document = _document;
			return _standings.isProposed(_document);
		} catch (UnsupportedEncodingException e) {
			Log.e("FanMo","Unsupported encoding trying to send team note post.", e);
			FlurryAgent.onError("FanMo BUG!","Unsupported encoding trying to encode send team note post: " + e.getMessage(), null);
			errorMessage = "A FantasyMonster error has been detected. This error has been reported to Acme Apps for repair.";
			cancel(true);
			return false;
		} catch (IOException e) {
			Log.e("FanMo","IO Error trying to send team note post for team " + FantasyMonster.currentTeam.name + "...", e);
			errorMessage = "Unable to connect to servers.";
			cancel(true);
			return false;
		} catch (Throwable t) {
			final String _error = "Unhandled exception trying to send team note post for team: " + FantasyMonster.currentTeam.name + ", using url: " + _url + ", err: " + t.getMessage();
			Log.e("FanMo", _error, t);
			FlurryAgent.onError("FanMo BUG!", _error, null);
			errorMessage = "Unable to get send team note operation. Please try again later.";
			cancel(true);
			return false;
		}
	}

}
