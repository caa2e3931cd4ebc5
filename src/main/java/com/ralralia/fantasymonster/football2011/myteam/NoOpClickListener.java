/*
 * Ignores dialog button presses, leaving the dialog's default dismissal, and holds the
 * PlayerLoadTask that created it.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    private PlayerLoadTask owner;

    NoOpClickListener(PlayerLoadTask owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }

}
