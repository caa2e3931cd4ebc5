/*
 * Drives the first trade screen, where the user picks players to receive from another team.
 * onResume loads the trade page once through ReceiveTradeTask, using either a URL passed in the
 * intent or one built from the league's source. scrapeTradePlayers turns the fetched document into
 * per-team player tables, the hidden form inputs and the post URL, and returns an error message or
 * null. refresh gathers the checked players and hands them to TradeSendActivity through its static
 * fields, along with the scraped form data and the votes table, then starts it as a child
 * activity.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.comm.FantasyPageParser;
import com.ralralia.fantasymonster.football2011.comm.TeamNoteParser;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.model.Sport;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.fantasymonster.football2011.tasks.BoxScoreCatUrlsLoadTask;
import com.ralralia.fantasymonster.football2011.util.MultiExpandablePlayerDetailActivity;
import com.ralralia.fantasymonster.football2011.util.TableUtils;
import com.ralralia.util.ui.TabActivityGroup;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jdom.Document;

public class TradeReceiveActivity extends MultiExpandablePlayerDetailActivity {

	private String teamId = null;
	private String tradeUrl = null;
	private String teamName = null;
	/**
	 * Hidden form inputs scraped from the trade page; they are passed on as
	 * TradeSendActivity.rosterPlayers and sent back with the trade form.
	 */
	private List hiddenInputs;
    /**
     * Set after the first scrape, so box score category URLs and types are read from the first
     * document only.
     */
    private boolean scraped = false;
	private String postUrl;
	
	/**
	 * Per-team tables of LineupRoster rows offered for trade; a row's starting flag marks it as
	 * picked.
	 */
	Map teamPlayers;
	/**
	 * Votes table scraped only for ESPN football and Yahoo leagues and null otherwise; it becomes
	 * TradeSendActivity.tradeAwayByTeam.
	 */
	private Map secondaryPlayers;
    
    @Override
    public void onCreate(Bundle savedState) {
    	super.onCreate(savedState);
    	Intent intent = getIntent();
    	this.teamName = intent.getStringExtra("team.name");
    	this.teamId = intent.getStringExtra("team.id");
    	this.tradeUrl = intent.getStringExtra("trade.url");
    }
    
    @Override
    protected final int getActionIconRes() {
    	return R.drawable.player_trade;
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	setActionsEnabled(false);
    	// Reset on each resume; the box score category loader started in scrapeTradePlayers fills
    	// this list.
    	entries = new ArrayList<>();
    	if (this.teamName != null) {
    		FantasyMonster.setActionTitle(this.teamName);
    	}
    	else {
    		FantasyMonster.setActionTitle("Counter Offer");
    	}
	    	// The fetch runs only while no players are loaded, so coming back to this screen keeps
	    	// the earlier scrape and the picks made in it.
	    	if (this.teamPlayers == null || this.teamPlayers.isEmpty()) {
	    		String url = null;
	    		if (this.tradeUrl != null) {
	    			url = this.tradeUrl;
	    		}
	    		else {
		    		StringBuilder sb = new StringBuilder();
					final League league = FantasyMonster.currentTeam;
					// For a season S and team id 5, a Yahoo league gives
					// "S/proposetrade?stage=1&mid2=5".
					if (league.source == TeamType.TEAM_TYPE_YAHOO) {
						sb.append(league.season);
						sb.append("/proposetrade?stage=1&mid2=");
						sb.append(this.teamId);
					} else if (league.source == TeamType.TEAM_TYPE_NFL) {
						sb.append(league.season);
						sb.append("/tradeproposeselecttradeeplayers?tradeeTeamId=");
						sb.append(this.teamId);
					}
					// Leagues of any other source leave the builder empty, so the task starts with
					// a null URL.
					if (sb.length() == 0) {
						url = null;
					}
					else {
						url = sb.toString();
					}
	    		}
				new ReceiveTradeTask(this).execute(new String[] {url});
			}
    }
    
    
    /**
     * Returns null on success or a message for the user. Any Throwable is logged and reported to
     * Flurry and replaced by a generic message, so callers need only check the return value.
     */
    String scrapeTradePlayers(Document doc) {
		String errMsg = null;
    	
		try {
			final League league = FantasyMonster.currentTeam;
			TeamNoteParser parser = league.getTeamNoteParser();
			FantasyPageParser boxscoreParser = league.getPageParser();
			this.hiddenInputs = parser.scrapeHiddenInputs(doc);
			this.postUrl = parser.scrapePostUrl(doc);
			this.teamPlayers = parser.scrapeOffers(doc);
			// Column widths are measured for every team table so that header and rows line up.
			for(List rows: (Collection<List>)this.teamPlayers.values()) {
				TableUtils.measureListColumns(this, rows, R.style.PlayerStatTable_Header);
			}
			if ((league.source == TeamType.TEAM_TYPE_ESPN && league.sport == Sport.SPORT_FOOTBALL) || league.source == TeamType.TEAM_TYPE_YAHOO) {
				this.secondaryPlayers = parser.scrapeVotes(doc);
			}
			if (this.secondaryPlayers != null) {
				for(List rows: (Collection<List>)this.secondaryPlayers.values()) {
					TableUtils.measureListColumns(this, rows, R.style.PlayerStatTable_Header);
				}
			}
        	// This is read on every call, unlike the category URLs below.
        	this.selectedItem = boxscoreParser.parseCurrentBoxScoreType(doc);
	    	if (!this.scraped) {
		    	List players = boxscoreParser.parseBoxScoreCategoryUrls(doc);
		    	this.readBoxScoreTypes(doc);
		    	if (players != null) {
			    	new BoxScoreCatUrlsLoadTask(this.entries).execute(new List[] {players});
		    	}
		    	this.scraped = true;
	    	}
			// Verify this team isn't disabled
	    	if (this.teamPlayers == null || this.teamPlayers.size() <= 0 || ((List) this.teamPlayers.get(this.teamPlayers.keySet().iterator().next())).size() <= 0) {
				errMsg = "Your league (" + league.leagueId + ") has currently disabled trades";
			}
		} catch (final Throwable t) {
			errMsg = "Unhandled exception trying to scrapeTradePlayers for trade. Team: " + FantasyMonster.currentTeam.name + ", err: " + t.getMessage();
			Log.e("FanMo", errMsg, t);
			FlurryAgent.onError("FanMo BUG!", errMsg, null);
			// The detailed text goes only to the log and to Flurry; the user sees this shorter
			// message.
			errMsg = "Unable to retrieve players to trade. This error has been reported to Gridiron Labs for repair.";
		}
		return errMsg;
	}

	@Override
	protected final void refresh() {
		// Picked rows from all team tables, in map iteration order.
		List selectedPlayers = new ArrayList();
		// Verify we have at least one trade selected
		for(List lineup: (Collection<List>)this.teamPlayers.values()) {
			for(LineupRoster roster: (List<LineupRoster>)lineup) {
				if (roster.starting) {
					selectedPlayers.add(roster);
				}
			}
		}
		// With nothing picked, an error dialog keeps the user on this screen.
		if (selectedPlayers.size() < 1) {
			new AlertDialog.Builder(getParent())
					.setTitle(R.string.error)
					.setMessage("You must select at least one player to trade for.")
					.setPositiveButton(R.string.alert_dialog_ok, null).show();
		}
		else {
			final TabActivityGroup parent = (TabActivityGroup)this.getParent();
			final Intent intent = new Intent(parent, TradeSendActivity.class);
			intent.putExtra("post.url", this.postUrl);
			// These static fields must be set before startChildActivity, because
			// TradeSendActivity.onCreate copies them into its own fields.
			TradeSendActivity.rosterPlayers = this.hiddenInputs;
			TradeSendActivity.selectedPlayers = selectedPlayers;
			intent.putExtra("team.name", this.teamName);
			TradeSendActivity.tradeAwayByTeam = this.secondaryPlayers;
			parent.startChildActivity("Pick Trade Away Players", intent);
		}
	}
	
	@Override
	protected final void onSortTypeChanged(final String newSortType) {
		// The new sort type goes into the same single argument slot that onResume uses for the
		// URL.
		new ReceiveTradeTask(this).execute(new String[] {newSortType});
	}
	
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Returning false keeps the options menu from showing.
		return false;
	}

}
