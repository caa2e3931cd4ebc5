/*
 * Ignores the clicked view and asks the stats activity to open its trade-or-drop screen.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.view.View;

/**
 * Forwards button clicks to the PlayerStatsActivity.
 */
final class RefreshClickListener implements View.OnClickListener {
    private PlayerStatsActivity activity;

    RefreshClickListener(PlayerStatsActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onClick(View arg0) {
        activity.openTradeOrDropScreen();
    }
}
