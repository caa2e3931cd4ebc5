/*
 * On pull-to-refresh, asks the activity to load more players starting at the number of results it
 * already holds, so 25 held results means loading from offset 25.
 */
package com.ralralia.fantasymonster.football2011.myteam;

final class AddPlayersRefreshListener implements com.markupartist.android.widget.PullToRefreshListView.OnRefreshListener {
	
	private AddPlayersActivity activity;
	
	AddPlayersRefreshListener(AddPlayersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		final int _nextStart = activity.results.size();
		activity.loadPlayers(_nextStart);
	}

}
