/*
 * Lets the user pick players to drop as part of a trade. Each resume disables the actions and
 * starts a TradeDropLoadTask on the static tradeDocument. A sort change reloads through
 * DroppablePlayersLoadTask. refresh() counts the chosen players across playerGroups, requires at
 * least one, and submits with a task chosen by the team source. Static helpers let other classes
 * re-enable the actions and mark the drop done.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.util.Log;
import android.view.View;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.R;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.util.MultiExpandablePlayerDetailActivity;
import com.ralralia.fantasymonster.football2011.util.TableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jdom.Document;

public class TradeDropActivity extends MultiExpandablePlayerDetailActivity {
	
	List hiddenInputs;
	
	/**
	 * Static and read in onResume, so it must be set before this screen resumes.
	 */
	public static Document tradeDocument;
	String dropUrl;
	Map playerGroups;
	boolean dropCompleted = false;
	/// Set once the first page has been read in full.
	boolean initialized = false;

	static void enableActions(TradeDropActivity activity) {
		activity.setActionsEnabled(true);
	}

	static void markDropCompleted(TradeDropActivity activity) {
		activity.dropCompleted = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Actions stay disabled while the page loads.
		setActionsEnabled(false);
		
		FantasyMonster.setActionTitle("Drop Players");
		getSubframe2Text().setText("Select some players to drop");
		getSubframe2Text().setVisibility(View.VISIBLE);
		getHeaderBackground().setBackgroundResource(R.drawable.header_view_background_no_shadow);
		new TradeDropLoadTask(this, tradeDocument).execute();
	}

	@Override
	protected final void onSortTypeChanged(String sortType) {
		// A sort change reloads the droppable players, with the sort type as the only parameter.
		new DroppablePlayersLoadTask(this).execute(new String[] { sortType });
	}

	@Override
	protected final void refresh() {
		// Ensure we have at least one player checked.
		List all = new ArrayList();
		// playerGroups values must be Lists of LineupRoster; a player counts as chosen when
		// starting is true.
		for (Object playerGroup : playerGroups.values()) {
			List players = (List) playerGroup;
			for (Object o : players) {
				LineupRoster player = (LineupRoster) o;
				if (player.starting) {
					all.add(player);
				}
			}
		}

		if (all.size() <= 0) {
			TableUtils.showErrorDialog("You must select at least one player to drop.", getParent());
			return;
		}

		// Yahoo and ESPN submit through different tasks; NFL and unknown sources only show an
		// error dialog.
		switch (FantasyMonster.currentTeam.source) {
		case TEAM_TYPE_YAHOO:
			new TradeDropSubmitTask(this, getParent()).execute();
			break;
		case TEAM_TYPE_ESPN:
			new DropPlayersTask(this, getParent()).execute();
			break;
		case TEAM_TYPE_NFL:
			Log.e("FanMo", "Should not have NFL?!?");
			TableUtils.showErrorDialog("Should not have NFL?!?", getParent());
			break;
		default:
			Log.e("FanMo", "Unknown TeamType: " + FantasyMonster.currentTeam.source);
			TableUtils.showErrorDialog("Unknown TeamType: " + FantasyMonster.currentTeam.source, getParent());
			break;
		}
	}

	@Override
	protected final int getActionIconRes() {
		return R.drawable.player_drop;
	}

}
