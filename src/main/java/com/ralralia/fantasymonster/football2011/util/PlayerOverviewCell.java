/*
 * Builds one vertical list cell: an inflated overview row with position, name, details, status
 * icon, info icon and optional action button, and below it a StatScrollView that shows only when
 * expanded. The constructor wires listeners and styling once. bind runs on every reuse and resets
 * each element it touches, since the adapter recycles cells across players. bind also stores the
 * player as the tag of the action button and info icon, so shared click listeners can read which
 * player was tapped.
 */
package com.ralralia.fantasymonster.football2011.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.util.ui.FontFitTextView;

public class PlayerOverviewCell extends LinearLayout {

	private LayoutInflater inflater;
	private View overviewView;
	private StatScrollView statTable;
	private boolean hideTeam;
	private StatTextProvider statFormatter;
	/**
	 * Alpha of the action button when the player's starting flag is false; it is 255 when the flag
	 * is true.
	 */
	private int unselectedAlpha = 255;
	/**
	 * Base padding saved from the layout, so bind can add the expanded offset without it growing
	 * across rebinds.
	 */
	private int overviewPaddingTop;
	private TextView positionLabel;
	private TextView nameLabel;
	private TextView detailsLabel;
	private ImageView injuredIcon;
	private ImageView infoIcon;
	private ImageView actionButton;
	
	public PlayerOverviewCell(Context context, View.OnClickListener infoListener,
			View.OnClickListener actionListener, int actionIconRes,
			StatTextProvider statFormatter, int unselectedAlpha, StatScrollView sv, boolean showTeam) {
		super(context);
		this.inflater = null;
		this.unselectedAlpha = 255;
		this.hideTeam = ! showTeam;
		this.statFormatter = statFormatter;
		this.unselectedAlpha = unselectedAlpha;
		this.inflater = LayoutInflater.from(context);
		this.setOrientation(VERTICAL);
		
		this.overviewView = inflater.inflate(R.layout.player_detail_cell_overview, null);
		this.overviewPaddingTop = this.overviewView.getPaddingTop();
		FontFitTextView positionTV = 
			(FontFitTextView)overviewView.findViewById(R.id.player_position_label);
		positionTV.setMinTextSize(0.0f);
		this.positionLabel = positionTV;
		this.nameLabel = (TextView)overviewView.findViewById(R.id.player_name_label);
		this.detailsLabel = (TextView)overviewView.findViewById(R.id.player_details_label);
		this.injuredIcon = (ImageView)overviewView.findViewById(R.id.player_injured_icon);
		this.infoIcon = (ImageView)overviewView.findViewById(R.id.player_info_icon);
		this.actionButton = (ImageView)overviewView.findViewById(R.id.player_action_button);
		this.addView(overviewView);
		
		this.statTable = sv;
		this.statTable.setBackgroundResource(R.drawable.button_expanded_stats_cell);
		// Adds 12 on each horizontal side on top of the padding the background already set.
		TableUtils.addPadding(this.statTable, 12, 12);
		// Keeps the table from taking focus, so the list row rather than the table receives focus
		// and item clicks.
		this.statTable.setFocusable(false);
		this.statTable.setFocusableInTouchMode(false);
		this.addView(statTable);

		// Without an action listener the button is GONE and takes no space.
		if (null != actionListener) {
			actionButton.setOnClickListener(actionListener);
			actionButton.setImageResource(actionIconRes);
			actionButton.setVisibility(VISIBLE);
		}
		else {
			actionButton.setVisibility(GONE);
		}
		infoIcon.setOnClickListener(infoListener);		
	}
	
	/**
	 * Returns the stat table so the adapter can add it to its shared scroll set.
	 */
	public StatScrollView bind(LineupRoster player, final boolean expanded) {
		String position = player.position;
		// Keeps only the text before the first comma; "QB,RB" shows as "QB".
		if (null != position && -1 < position.indexOf(",")) {
			position = position.substring(0, position.indexOf(","));
		}
		this.positionLabel.setText(position);
		String name = player.name;
		// statusNote is appended only when the team is shown.
		if (player.statusNote != null && ! hideTeam) {
			name += " - " + player.statusNote;
		}
		this.nameLabel.setText(name);
		// locked wins over benched; with neither flag set the icon is hidden, which also clears it
		// on a recycled cell.
		if (player.locked) {
			this.injuredIcon.setImageResource(R.drawable.injury_icon);
			this.injuredIcon.setVisibility(VISIBLE);
		}
		else if (player.benched) {
			this.injuredIcon.setImageResource(R.drawable.na_icon);
			this.injuredIcon.setVisibility(VISIBLE);
		}
		else {
			this.injuredIcon.setVisibility(GONE);
		}
		
		final boolean drop = player.starting;
		
		// The info icon is hidden for players with no id or whose name contains "empty".
		if ((null == player.id || player.name.contains("empty"))) {
			this.infoIcon.setVisibility(GONE);
		}
		else {
			this.infoIcon.setVisibility(VISIBLE);
		}
        this.detailsLabel.setText(this.statFormatter.getStatText(player));
        
        // Columns are rebuilt only when expanded; a collapsed cell keeps its old columns, but they
        // stay hidden.
        if (expanded) {
        	this.statTable.setColumns(player.players);
        }
        
        this.statTable.setVisibility(expanded ? VISIBLE : GONE);
        
        this.overviewView.setBackgroundResource(
        		expanded ? R.drawable.button_table_cell_expanded : R.drawable.bg_button_table_cell);
        // Top padding is recomputed from the saved base; a base of 4 gives 12 when expanded and 4
        // when collapsed.
        this.overviewView.setPadding(
				this.overviewView.getPaddingLeft(),
				overviewPaddingTop  + (expanded ? 8 : 0),
				this.overviewView.getPaddingRight(),
				this.overviewView.getPaddingBottom());
        
        this.actionButton.setTag(player);
        this.actionButton.setAlpha(drop ? 255 : this.unselectedAlpha);
        this.infoIcon.setTag(player);
        return this.statTable;
	}
}
