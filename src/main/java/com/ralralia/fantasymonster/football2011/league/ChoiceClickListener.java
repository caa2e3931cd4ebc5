/*
 * Handles a pick in a choice dialog: it closes the dialog, then asks the owner's activity to load
 * the item at the picked index.
 */
package com.ralralia.fantasymonster.football2011.league;

import android.content.DialogInterface;

final class ChoiceClickListener implements DialogInterface.OnClickListener {

    private RosterBoxScoreButtonListener owner;

    ChoiceClickListener(final RosterBoxScoreButtonListener inOwner) {
        owner = inOwner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        owner.activity.loadItem(which);
    }

}
