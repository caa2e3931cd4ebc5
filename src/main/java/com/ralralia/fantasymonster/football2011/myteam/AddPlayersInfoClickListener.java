/*
 * Opens PlayerStatsActivity for the player bound to the tapped view, as a child of the tab group
 * hosting AddPlayersActivity, so the stats screen opens inside that tab. The player's name,
 * position and id go along as Intent extras.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.Intent;
import android.view.View;

import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.util.ui.TabActivityGroup;

final class AddPlayersInfoClickListener implements View.OnClickListener {

    private AddPlayersActivity activity;

    AddPlayersInfoClickListener(AddPlayersActivity addPlayersActivity) {
        this.activity = addPlayersActivity;
    }

    public final void onClick(View v) {
        // The tapped view's tag must hold its LineupRoster.
        LineupRoster player = (LineupRoster) v.getTag();
        // Requires AddPlayersActivity to be hosted in a TabActivityGroup. That parent is the
        // context of the new Intent and the group that starts the child.
        TabActivityGroup parent = (TabActivityGroup) activity.getParent();
        // Opens player stats inside the parent tab group, passing name, position and pid under the
        // "player.*" extra keys.
        Intent playerStats = new Intent(parent, PlayerStatsActivity.class);
        playerStats.putExtra("player.name", player.name);
        playerStats.putExtra("player.position", player.position);
        playerStats.putExtra("player.pid", player.id);
        parent.startChildActivity("Player Stats", playerStats); //$NON-NLS-1$
    }

}
