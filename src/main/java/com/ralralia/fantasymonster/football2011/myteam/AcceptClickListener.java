package com.ralralia.fantasymonster.football2011.myteam;

import android.view.View;

import com.ralralia.fantasymonster.football2011.FantasyMonster;

final class AcceptClickListener implements View.OnClickListener {
	
	/** The parent activity for the operation **/
	private NoteDetailActivity activity;
	
	/**
	 * Construct the listener.
	 * @param noteDetailActivity  The parent of the widget.
	 */
	AcceptClickListener(final NoteDetailActivity noteDetailActivity) {
		activity = noteDetailActivity;
	}
	
	/* 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		// acceptUrl is used as the path appended to the league base URL to accept the trade.
		final String url = FantasyMonster.currentTeam.getBaseUrl() +
				activity.acceptUrl;
		new TradeResponseTask(activity,
				TradeResponse.ACCEPTED)
				.execute(new String[] {url});
	}
}
