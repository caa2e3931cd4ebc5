/*
 * Works on selection.subSortType: it compares selectedIndex with the current sub-sort's position
 * in subSortTypes, stores the pick, and only on a change disables the buttons and starts a player
 * request. The btn argument is not used, and no dialog is removed.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import com.ralralia.fantasymonster.football2011.model.NamedId;

import android.content.DialogInterface;

/**
 * Used when user 'applies' their selected sort from the 'Sort By' dialog.
 * May kick off player list refresh.
 */
final class ApplyStatsSubSortTypeListener implements DialogInterface.OnClickListener {
    private PlayerStatsActivity activity;

    ApplyStatsSubSortTypeListener(PlayerStatsActivity activity_) {
        activity = activity_;
    }

    @Override
    public final void onClick(DialogInterface dlg, int btn) {
        // Compared before selected is overwritten, so reapplying the option already in use changes
        // nothing, and no player request is started.
        boolean changed = (activity.selectedIndex != activity.selection.subSortTypes.indexOf(activity.selection.subSortType));
        // selectedIndex must be within subSortTypes, or the get throws here.
        activity.selection.subSortType = (NamedId) activity.selection.subSortTypes.get(activity.selectedIndex);
        if (changed) {
            activity.setButtonsEnabled(false);
            activity.startPlayerRequest();
        }
    }
}
