package com.ralralia.fantasymonster.football2011.tasks;

import android.content.DialogInterface;

/**
 * Handles the user clicking the "ok" button on the error dialog
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

    private MatchupsTask owner;

    DismissClickListener(MatchupsTask task) {
        this.owner = task;
    }

    /**
     * Only closes the error dialog. No other action follows the click.
     */
    public final void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }

}
