/*
 * Hosts the league tab and, when created, pushes LeagueActivity as its first child, keyed by that
 * class's simple name.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.content.Intent;
import android.os.Bundle;

import com.ralralia.util.ui.TabActivityGroup;

public class LeagueActivityGroup extends TabActivityGroup
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    	String className = LeagueActivity.class.getSimpleName();
        Intent intent = new Intent( this, LeagueActivity.class );
        
        // Start the first activity
        startChildActivity( className, intent );
    }
}
