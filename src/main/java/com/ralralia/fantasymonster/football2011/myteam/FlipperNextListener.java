package com.ralralia.fantasymonster.football2011.myteam;

import android.view.View;

/**
 * Listens for clicks on the 'next' button in PlayerStatsActivity
 */
final class FlipperNextListener implements View.OnClickListener {
    private PlayerStatsActivity activity;

    FlipperNextListener(PlayerStatsActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onClick(View arg0) {
        // Advances the content flipper by one child. The clicked view is not used.
        activity.contentFlipper.showNext();
    }
}
