/*
 * Handles a tap on an add-player control by building a drop-players URL from the current league's
 * base URL plus the tapped row's opponent value. It then opens the drop screen inside the
 * enclosing tab group and passes the URL as an intent extra. The tapped view's tag must hold a
 * LineupRoster, and the activity's parent must be a TabActivityGroup.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.Intent;
import android.view.View;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.fantasymonster.football2011.model.League;
import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.fantasymonster.football2011.model.TeamType;
import com.ralralia.util.ui.TabActivityGroup;

final class AddPlayersDropListener implements View.OnClickListener {
	
	private AddPlayersActivity activity;

	AddPlayersDropListener(AddPlayersActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		final LineupRoster _input = (LineupRoster) v.getTag();
		final League _league = FantasyMonster.currentTeam;
		final StringBuilder url = new StringBuilder(_league.getBaseUrl());
		url.append(_input.opponent);
		// Only Yahoo leagues get the add-and-drop form parameters appended; other sources use the
		// URL as built.
		if (_league.source == TeamType.TEAM_TYPE_YAHOO) {
			// build the pickup / drop
			url.append("&submit_add_drop=add+this+player+and+drop+another+player&stage=1");
		}
		final TabActivityGroup _parent = (TabActivityGroup) activity.getParent();
		final Intent _intent = new Intent(_parent, DropPlayersActivity.class);
		_intent.putExtra("with.action.url", url.toString());
		_intent.putExtra("drop.type", "with.action.url");
		_parent.startChildActivity("Drop Players",_intent);
	}
	
}
