/*
 * Sets the action title from the selected tab's tag: the current team's name, its league id, a
 * fixed News label, or null.
 */
package com.ralralia.fantasymonster.football2011;

import android.widget.TabHost;

final class MainTabChangeListener implements TabHost.OnTabChangeListener {
    private FantasyMonster activity;

    MainTabChangeListener(FantasyMonster fantasyMonster) {
        this.activity = fantasyMonster;
    }

    public final void onTabChanged(String tabTag) {
        // With no current team, my_team and league fall through to the final branch. For example,
        // league with a null team sets a null title.
        if ("my_team".equals(tabTag) && FantasyMonster.currentTeam != null) {
            FantasyMonster.setActionTitle(FantasyMonster.currentTeam.name);
        } else if ("league".equals(tabTag) && FantasyMonster.currentTeam != null) {
            FantasyMonster.setActionTitle(FantasyMonster.currentTeam.leagueId);
        } else if ("news".equals(tabTag)) {
            FantasyMonster.setActionTitle("News");
        } else {
            FantasyMonster.setActionTitle((String) null);
        }
    }

}
