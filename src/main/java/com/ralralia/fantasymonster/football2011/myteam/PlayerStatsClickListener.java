package com.ralralia.fantasymonster.football2011.myteam;

import android.content.Intent;
import android.view.View;

import com.ralralia.fantasymonster.football2011.model.LineupRoster;
import com.ralralia.util.ui.TabActivityGroup;

final class PlayerStatsClickListener implements android.view.View.OnClickListener {
    
    private RosterListView adapter;
    
    PlayerStatsClickListener(RosterListView adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick( android.view.View view ) {
        /* Get the position of the list item we were in when this button
         * was pressed from the tag set up in the adapter. */
        int position = ( ( Integer ) view.getTag() ).intValue();
        
        /* Get the player at that position. */
        LineupRoster player = (LineupRoster)this.adapter.players.get( position );
        
        /* Get the tab group hosting the list so we can push the player stats screen onto it. */
        TabActivityGroup activity = ( TabActivityGroup ) this.adapter.getContext();
        
        /* Create a player stats intent for this specific player. */
        Intent intent = new Intent( activity, PlayerStatsActivity.class );
        intent.putExtra( "player.name", player.name );
        intent.putExtra( "player.position", player.position );
        intent.putExtra( "player.pid", player.id );
        activity.startChildActivity("Player Stats", intent );
    }
    
}
