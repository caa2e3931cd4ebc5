package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

/**
 * Used when a user is 'selecting' a sort from the 'Sort By' dialog.
 */
final class SortChoiceListener implements DialogInterface.OnClickListener {
    private PlayerStatsActivity activity;

    SortChoiceListener(PlayerStatsActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onClick(DialogInterface dlg, int btn) {
        // Only records the tapped index. The selection itself changes when the apply listener
        // copies this index into it.
        activity.selectedIndex = btn;
    }

}
