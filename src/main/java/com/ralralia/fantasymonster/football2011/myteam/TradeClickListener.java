package com.ralralia.fantasymonster.football2011.myteam;

import android.content.Intent;
import android.view.View;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.league.TradeReceiveActivity;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.util.ui.TabActivityGroup;

final class TradeClickListener implements View.OnClickListener {
	
	/** The parent activity for the operation **/
	private NoteDetailActivity activity;
	
	/**
	 * Construct the listener.
	 * @param noteDetailActivity  The parent of the widget.
	 */
	TradeClickListener(final NoteDetailActivity noteDetailActivity) {
		activity = noteDetailActivity;
	}
	
	/* 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		// Only Yahoo leagues open the counter-offer screen; for other sources the click does
		// nothing. counterUrl is appended to the base URL.
		if (FantasyMonster.currentTeam.source == TeamType.TEAM_TYPE_YAHOO) {
			final String url = FantasyMonster.currentTeam.getBaseUrl()
					+ activity.counterUrl;
			final TabActivityGroup parent = (TabActivityGroup) activity.getParent();
			final Intent intent = new Intent(parent, TradeReceiveActivity.class);
			intent.putExtra("trade.url", url);
			parent.startChildActivity("Pick Desired Players", intent);
		} else {
			return;
		}
	}
}
