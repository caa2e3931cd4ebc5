package com.ralralia.fantasymonster.football2011.myteam;

import android.view.View;

import com.ralralia.fantasymonster.football2011.FantasyMonster;

final class RejectClickListener implements View.OnClickListener {
	
	/** The parent activity for the operation **/
	private NoteDetailActivity activity;
	
	/**
	 * Construct the listener.
	 * @param noteDetailActivity  The parent of the widget.
	 */
	RejectClickListener(final NoteDetailActivity noteDetailActivity) {
		activity = noteDetailActivity;
	}
	
	/* 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		String reject = null;
		TradeResponse status = null;
		// With a proposal present the trade is rejected using rejectUrl as the path.
		// Otherwise the user's own trade is cancelled through detailUrl.
		if (activity.hasProposal) {
			reject = activity.rejectUrl;
			status = TradeResponse.REJECTED;
		} else {
			reject = activity.detailUrl;
			status = TradeResponse.CANCELLED;
		}
		final String url = FantasyMonster.currentTeam.getBaseUrl() + reject;
		new TradeResponseTask(activity, status).execute(new String[] {url});
	}
}
