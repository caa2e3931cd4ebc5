/*
 * Runs the second trade screen, which shows the players to receive and the user's own players to
 * give away, then confirms the trade. onCreate copies the static fields that the starting activity
 * set. onResume either fetches the give-away list through ReceiveTradePlayersTask, when none was
 * passed in, or shows the passed lists at once. refresh asks for confirmation, and Yes goes to
 * TradeSubmitClickListener; TradeSubmitTask later reads hiddenFormParams, submitPath,
 * tradeAwayPlayers and receivingPlayers straight from this activity.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.fantasymonster.football2011.util.MultiExpandablePlayerDetailActivity;
import com.ralralia.util.ListFormatter;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class TradeSendActivity extends MultiExpandablePlayerDetailActivity {
	
	/**
	 * Form fields sent first in the submit POST; when data was passed in, they are the receive
	 * page's hidden inputs.
	 */
	List hiddenFormParams;
	// players for given team; these will be traded to me
	List receivingPlayers;
	// players from my team; these will be traded away
	Map tradeAwayPlayers;
	/**
	 * Path appended to the league base URL for the submit POST.
	 */
	String submitPath;
	private List rosterParams;
	private String postUrl;
	private String teamName;
	/**
	 * Handed over by the starting activity and read once in onCreate; a later start overwrites
	 * them.
	 */
	public static Map tradeAwayByTeam;
	public static List rosterPlayers;
	public static List selectedPlayers;
		
	public boolean confirmed = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	final Intent intent = getIntent();
    	this.postUrl = intent.getStringExtra("post.url");
    	// A plain reference assignment, so this list is shared with the caller.
    	this.rosterParams = TradeSendActivity.rosterPlayers;
    	this.receivingPlayers = TradeSendActivity.selectedPlayers;
    	this.teamName = intent.getStringExtra("team.name");
    	this.tradeAwayPlayers = TradeSendActivity.tradeAwayByTeam;
    	TextView subtext = this.getSubframe1Text();
    	subtext.setText("Player(s) to trade for");
    	subtext.setVisibility(View.VISIBLE);
    	subtext = this.getSubframe2Text();
    	subtext.setText("Player(s) to trade away");
    	subtext.setVisibility(View.VISIBLE);
        getHeaderBackground().setBackgroundResource(R.drawable.header_view_background_no_shadow);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	setActionsEnabled(false);
    	FantasyMonster.updateTitleFromTeamName();
    	// With no give-away players passed in, they are fetched from a URL built from the form
    	// data and the picked players.
    	if (this.tradeAwayPlayers == null) {
	    	StringBuilder sb = new StringBuilder();
	    	final League league = FantasyMonster.currentTeam;
	    	// The ESPN URL is base, ESPN suffix, a slash and postUrl, then each hidden input and
	    	// each picked player as rostermove=team, all joined with "&". The query start must
	    	// therefore come from postUrl itself.
	    	if (league.source == TeamType.TEAM_TYPE_ESPN) {
	    		sb.append(league.getBaseUrl());
	    		sb.append(LeagueTheme.getEspnSuffix(league));
	    		sb.append("/");
	    		sb.append(this.postUrl);
	    		for(NameValuePair nvp: (List<NameValuePair>)this.rosterParams) {
	    			sb.append("&");
	    			sb.append(nvp.toString());
	    		}
	    		for(LineupRoster rosterSpot: (List<LineupRoster>)this.receivingPlayers) {
	    			sb.append("&rostermove=");
	    			sb.append(rosterSpot.team);
	    		}
	    	} else {
	    		// Other sources add "?" and the formatted hidden inputs, then one team=position
	    		// pair per picked player. With hidden part H and a player with team p7 and
	    		// position RB, the result is base+postUrl?H&p7=RB.
	    		sb.append(league.getBaseUrl());
	    		sb.append(this.postUrl);
	    		sb.append("?");
	    		sb.append(ListFormatter.format(this.rosterParams, "", "", "&"));
	    		for(LineupRoster rosterSpot: (List<LineupRoster>)this.receivingPlayers) {
	    			sb.append("&");
	    			sb.append(rosterSpot.team);
	    			sb.append("=");
	    			sb.append(rosterSpot.position);
	    		}
	    	}
	    	new ReceiveTradePlayersTask(this).execute(new String[] {sb.toString()});
    	}
    	else {
    		// Passed-in data is shown straight away, and the receive page's form inputs and post
    		// URL are reused for submission.
    		this.hiddenFormParams = this.rosterParams;
    		this.submitPath = this.postUrl;
    		// Add players to from lineup
    		this.getSubframe1Adapter().setPlayerList(this.receivingPlayers);
    		this.getSubframe1List().setVisibility(View.VISIBLE);
    		
    		// Add players to target lineup
    		this.getSubframe2Adapter().setPlayers(this.tradeAwayPlayers);
    		this.getSubframe2List().setVisibility(View.VISIBLE);
    		this.enableSubmit();
    		this.getSubframe1Adapter().notifyDataSetChanged();
    	}
    }
    
    /**
     * Shows both player lists once they are loaded, and lets the trade be submitted.
     */
    void updateTradeViews() {
    	this.getSubframe1List().setVisibility(View.VISIBLE);
    	this.getSubframe2List().setVisibility(View.VISIBLE);
    	this.enableSubmit();
    }

    @Override
    protected final void onSortTypeChanged(final String newSortType) {
		// Reloads with the sort type as the task's single argument.
		new ReceiveTradePlayersTask(this).execute(new String[] {newSortType});
    }

	@Override
	protected final int getActionIconRes() {
    	return R.drawable.player_trade;
	}

	@Override
	protected final void refresh() {
    	StringBuilder sb = new StringBuilder();
    	// Counts the picked give-away players; the first one opens the sentence with "Trade".
    	int numSelected = 0;
    	boolean first = true;
		for(List lineup: (Collection<List>)this.tradeAwayPlayers.values()) {
			for(LineupRoster roster: (List<LineupRoster>)lineup) {
				if (roster.starting) {
					numSelected++;
					if (first) {
						first = false;
						sb.append("Trade ");
						sb.append(roster.name);
					}
					else {
						sb.append(", ");
						sb.append(roster.name);
					}
				}
			}
		}
		// Give-away picks A and B, team name X and incoming pick C build "Trade A, B to X for C?".
		// Without a team name, the " to X" part is left out.
		if (numSelected > 0) {
	    	if (this.teamName != null) {
		    	sb.append(" to ");
		    	sb.append(this.teamName);
		    }
	    	sb.append(" for ");
	    	first = true;
			for(LineupRoster roster: (List<LineupRoster>)this.receivingPlayers) {
				// Only incoming rows still marked starting are named, so unpicking one here drops
				// it from the message.
				if (roster.starting) {
					if (first) {
						first = false;
						sb.append(roster.name);
					}
					else {
						sb.append(", ");
						sb.append(roster.name);
					}
				}
			}
	    	sb.append("?");
	    	new AlertDialog.Builder(getParent())
			.setMessage(sb)
			.setNegativeButton("No", null)
			.setPositiveButton("Yes", new TradeSubmitClickListener(this))
			.show();
		}
		else {
			// With no give-away player picked, no dialog opens.
			this.showMessage("You must select at least one player to trade away");
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Returning false keeps the options menu from showing.
		return false;
	}
}
