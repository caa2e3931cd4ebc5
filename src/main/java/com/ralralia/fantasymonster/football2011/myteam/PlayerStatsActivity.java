/*
 * Shows one player's details, news and sortable stats inside a tab group. onResume reads the
 * player name, position and id from the intent extras and resets the header. It then starts three
 * loads: the stats request from startPlayerRequest, plus the news and image tasks. The stats URL
 * depends on the league source and on the sort choice held in selection, which the sort and
 * sub-sort dialogs change; startPlayerRequest rebuilds the URL from selection on each call.
 * openTradeOrDropScreen sends the selected player to a trade screen or an add/drop screen, chosen
 * by the player's status note.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.league.TradeReceiveActivity;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LeagueTheme;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.model.NamedId;
import com.ralralia.fantasymonster.football2011.model.PlayerStatSort;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.util.ListFormatter;
import com.ralralia.util.ui.TabActivityGroup;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public class PlayerStatsActivity extends Activity {
	
	/** Instance fields **/
	ViewFlipper contentFlipper;
	String playerName;
	String playerPid;
	TextView ownerView;
	ImageView photoView;
	Button sortButton;
	Button subSortButton;
	ImageView actionIcon;
	ImageView infoIcon;
	BaseAdapter newsAdapter;
	private TextView nameView;
	private TextView positionView;
	LineupRoster selectedPlayer;
	BaseAdapter statsAdapter;
	ListView statsList;
	/**
	 * Holds the current sort and sub-sort choice and their option lists. startPlayerRequest
	 * tolerates null here, but dialogs 2 and 3 read it unchecked, so it must be set before they
	 * open.
	 */
	PlayerStatSort selection;
	String[] labels;
	/**
	 * Row of the current choice when a sort dialog is built; -1 means none.
	 */
	int selectedIndex = -1;
	
	/** Single-choice listener shared by the sort type and sub-sort type dialogs **/
	private DialogInterface.OnClickListener choiceListener = new SortChoiceListener(this);
	
	View.OnClickListener actionListener = new RefreshClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_stats_activity);
		
		nameView = (TextView) findViewById(R.id.player_stats_player_name);
		positionView = (TextView) findViewById(R.id.player_stats_player_position);
		ownerView = (TextView) findViewById(R.id.player_stats_player_owner);
		photoView = (ImageView) findViewById(R.id.player_stats_player_image);
		sortButton = (Button) findViewById(R.id.player_stats_sortButton);
		subSortButton = (Button) findViewById(R.id.player_stats_subSortButton);
		actionIcon = (ImageView) findViewById(R.id.player_stats_action_icon);
		infoIcon = (ImageView) findViewById(R.id.player_stats_info_icon);
		contentFlipper = (ViewFlipper) findViewById(R.id.player_stats_content_flipper);
		// Slide animations for moving between the content views the flipper holds.
		contentFlipper.setInAnimation(this, android.R.anim.slide_in_left);
		contentFlipper.setOutAnimation(this, android.R.anim.slide_out_right);
		ListView newsList = (ListView) findViewById(R.id.player_stats_content_news);
		newsAdapter = new PlayerStatsAdapter(this);
		
		newsList.setAdapter(newsAdapter);
		
		statsList = (ListView) findViewById(R.id.player_stats_content_stats);
		statsAdapter = new PlayerStatsGridAdapter(this);
		statsList.setAdapter(statsAdapter);
		
		// Attaches a click listener to show details.
		infoIcon.setOnClickListener(new FlipperNextListener(this));
		
		// Listens for clicks on the sort type button.
		sortButton.setOnClickListener(new ShowStatsSortTypesListener(this));
		
		// Listens for clicks on the sub-sort type button.
		subSortButton.setOnClickListener(new ShowStatsSubSortTypesListener(this));
	}
	
	/**
	 * Called to fetch all the data.
	 */
	@Override
	protected void onResume() {
		// All loads start here rather than in onCreate, so they rerun and the header resets each
		// time the screen returns to the front.
		super.onResume();
		FlurryAgent.logEvent("ENTERED_PLAYER_STATS");
		
		final Intent intent = getIntent();
		
		// Fetch the player's name.
		playerName = intent.getStringExtra("player.name");
		// PlayerClickListener supplies these three extras; a missing one stops the screen here
		// with IllegalStateException before any request is made.
		if (playerName == null) {
			throw new IllegalStateException("PlayerStatsActivity passed null for key KEY_PLAYER_NAME");
		}
		
		// Fetch the player's position.
		String position = intent.getStringExtra("player.position");
		if (position == null) {
			throw new IllegalStateException("PlayerStatsActivity passed null for key KEY_PLAYER_POSITION");
		}
		
		// Fetch the player id.
		playerPid = intent.getStringExtra("player.pid");
		if (playerPid == null) {
			throw new IllegalStateException("PlayerStatsActivity passed null for key KEY_PLAYER_PID");
		}
		
		FantasyMonster.setActionTitle("Player Stats");
		
		// Set any known information on the UI.
		nameView.setText(playerName);
		positionView.setText(position);
		// Reset to defaults so nothing from an earlier showing stays up while the loads run.
		ownerView.setText(null);
		photoView.setImageResource(R.drawable.player_image_default);
		
		// Disable buttons until initial request loads them.
		setButtonsEnabled(false);

		// Load the player's stats using the current sort selection.
		startPlayerRequest();
		
		// Thread to pull player news.
		new PlayerNewsTask(this).execute();
		
		// Thread to pull player image.
		new PlayerImageTask(this).execute();
	}
	
	/**
	 * Sets the enables flag for all the interactive components on the screen.
	 * @param enabled  True to enable, false to disable.
	 */
	final void setButtonsEnabled(final boolean enabled) {
		// Only the sort and sub-sort buttons are toggled.
		sortButton.setEnabled(enabled);
		subSortButton.setEnabled(enabled);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from showing.
		return false;
	}
	
	/**
	 * Opens the trade screen or the drop players screen for the selected player.
	 */
	protected final void openTradeOrDropScreen() {
		final League league = FantasyMonster.currentTeam;
		final StringBuilder urlBuilder = new StringBuilder(league.getBaseUrl());
		
		// selectedPlayer.opponent is used as the path after the league base URL; selectedPlayer
		// must be set before this is called.
		urlBuilder.append(selectedPlayer.opponent);
		// For a TEAM_TYPE_YAHOO player whose status note is "FA" or "Waivers", the add-and-drop
		// query params are appended to the URL.
		if ((selectedPlayer.statusNote.equals("FA")
				|| selectedPlayer.statusNote.equals("Waivers"))
				&& league.source == TeamType.TEAM_TYPE_YAHOO) {
			urlBuilder.append("&submit_add_drop=add+this+player+and+drop+another+player&stage=1");
		}
		
		final TabActivityGroup parent = (TabActivityGroup) getParent();
		// Any other status note opens the trade screen, passing the note as the team name. A note
		// of "FA" or "Waivers", one equal to league.name, or one containing "WA" goes to the drop
		// screen instead.
		if (!selectedPlayer.statusNote.equals("FA")
				&& !selectedPlayer.statusNote.equals("Waivers")
				&& !selectedPlayer.statusNote.equals(league.name)
				&& !selectedPlayer.statusNote.contains("WA")) {
			final Intent intent = new Intent(parent, TradeReceiveActivity.class);
			intent.putExtra("team.name", selectedPlayer.statusNote);
			intent.putExtra("trade.url", urlBuilder.toString());
			parent.startChildActivity("Pick Desired Players", intent);
		} else {
			final Intent intent = new Intent(parent, DropPlayersActivity.class);
			intent.putExtra("with.action.url", urlBuilder.toString());
			intent.putExtra("drop.type", "with.action.url");
			parent.startChildActivity("Drop Players", intent);
		}
	}
	
	/**
	 * Helper that starts the thread to load the player stats.
	 */
	final void startPlayerRequest() {
		String url = null;
		
		// Each call starts a new PlayerLoadTask with a URL chosen by league source; an unhandled
		// source only reports an error and loads nothing.
		switch (FantasyMonster.currentTeam.source) {
		
		case TEAM_TYPE_YAHOO:
			final String teamUrl = FantasyMonster.currentTeam.url;
			// The search text comes from nameView, which onResume sets to playerName. Spaces
			// become "+", so a name "X Y" is sent as search=X+Y.
			url = teamUrl + "/playersearch";
			
			// Player's name as search text.
			final String search = nameView.getText()
					.toString()
					.replace(" ", "+");
			
			final List <NameValuePair> params = new ArrayList <NameValuePair> ();
			params.add(new BasicNameValuePair("search", search));
			// Sort params are added only once selection holds a key; each is sent as key=id of the
			// chosen option.
			if (selection != null && selection.sortTypeKey != null) {
				params.add(new BasicNameValuePair(selection.sortTypeKey, selection.sortType.id));
			}
			if (selection != null && selection.subSortTypeKey != null) {
				params.add(new BasicNameValuePair(selection.subSortTypeKey, selection.subSortType.id));
			}
			// ListFormatter joins the pairs with "&" after "?", e.g. ?search=X+Y&k=v.
			url += "?"
					+ ListFormatter.format(params, "", "", "&");
			
			final HttpGet postGet = new HttpGet(url);
			
			new PlayerLoadTask(this).execute(new HttpUriRequest[] {postGet});
			break;
		case TEAM_TYPE_ESPN:
			
			/** Use the selected sort type's URL for ESPN if there is one **/
			if (selection != null && selection.sortType != null) {
				// For TEAM_TYPE_ESPN, the chosen sort type's id is itself the full request URL.
				url = selection.sortType.id;
			}
			// With no sort chosen yet, a free-agency search URL is built, with the league's
			// ownerName as leagueId and logoUrl as teamId. It searches by the last word of the
			// name, so "X Y" searches for "Y".
			if (url == null) {
				final League league = FantasyMonster.currentTeam;
				final String baseUrl = league.getBaseUrl();
				final String suffix = LeagueTheme.getEspnSuffix(league);
				final String leagueId = league.ownerName;
				final String teamId = league.logoUrl;
				final String[] nameParts = playerName.split(" ");
				// A single-word name is used whole.
				final String searchText = nameParts[nameParts.length - 1];
				final String query = "?leagueId="
						+ leagueId
						+ "&teamId="
						+ teamId
						+ "&avail=-1&slotCategoryGroup=-1&search="
						+ searchText;
				url = baseUrl + suffix + "/freeagency" + query;
			}
			final HttpGet embedGet = new HttpGet(url);
			new PlayerLoadTask(this).execute(new HttpUriRequest[] {embedGet});
			break;
		default:
			FlurryAgent.onError("FanMo BUG!",
					"Should unhandled teamType=" + FantasyMonster.currentTeam.source,
					null);
			break;
		}
	}
	
	/**
	 * Can be used to set the checked item on the list after the dialog shows and every time it is
	 * reshown.
	 */
	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		// Runs before every showing, while onCreateDialog runs once per id, so the checked row is
		// reset here to the current choice each time.
		switch (id) {
		case 2:
			final Dialog sortTypeDialog = dialog;
			final AlertDialog alertSortTypeDialog = (AlertDialog) sortTypeDialog;
			final ListView listView = alertSortTypeDialog.getListView();
			listView.clearChoices();
			int index = selection.sortTypes.indexOf(selection.sortType);
			listView.setItemChecked(index, true);
			listView.setSelection(index);
			break;
		case 3:
			final Dialog subSortTypeDialog = dialog;
			final AlertDialog alertSubSortTypeDialog = (AlertDialog) subSortTypeDialog;
			final ListView subListView = alertSubSortTypeDialog.getListView();
			subListView.clearChoices();
			index = selection.subSortTypes.indexOf(selection.subSortType);
			subListView.setItemChecked(index, true);
			subListView.setSelection(index);
			break;
		default:
			super.onPrepareDialog(id, dialog);
		}
	}

	/**
	 * Creates the sort type and sub-sort type selection dialogs.
	 *
	 * @param id  The ID of options.
	 * @return The appropriate dialog box you want to show.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		String[] dialogItems;
		
		// Dialog 2 lists sort type names and dialog 3 sub-sort type names. Both start checked on
		// the current choice and share choiceListener for taps. The choice applies only when OK is
		// pressed, through the matching Apply listener; Cancel just closes.
		switch (id) {
		case 2:
			dialogItems = NamedId.extractNames(selection.sortTypes);
			selectedIndex = selection.sortTypes.indexOf(selection.sortType);
			dialog = new AlertDialog.Builder(getParent())
					.setSingleChoiceItems(dialogItems, selectedIndex, choiceListener)
					.setPositiveButton(R.string.alert_dialog_ok, new ApplyStatsSortTypeListener(this))
					.setNegativeButton(R.string.alert_dialog_cancel, null)
					.create();
			break;
		case 3:
			dialogItems = NamedId.extractNames(selection.subSortTypes);
			selectedIndex = selection.subSortTypes.indexOf(selection.subSortType);
			dialog = new AlertDialog.Builder(getParent())
					.setSingleChoiceItems(dialogItems, selectedIndex, choiceListener)
					.setPositiveButton(R.string.alert_dialog_ok, new ApplyStatsSubSortTypeListener(this))
					.setNegativeButton(R.string.alert_dialog_cancel, null)
					.create();
			break;
		default:
			// Other ids fall through to the base Activity.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
