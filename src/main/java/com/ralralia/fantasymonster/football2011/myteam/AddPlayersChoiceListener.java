/*
 * Records the tapped row of a choice dialog on AddPlayersActivity without closing the dialog. The
 * Apply listeners later read selectedChoice to change the filters.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

final class AddPlayersChoiceListener implements DialogInterface.OnClickListener {

    private AddPlayersActivity activity;

    AddPlayersChoiceListener(AddPlayersActivity addPlayersActivity) {
        this.activity = addPlayersActivity;
    }

    /**
     * Stores the index of the tapped choice in the activity's selectedChoice.
     */
    public final void onClick(DialogInterface dialog, int which) {
        activity.selectedChoice = which;
    }

}
