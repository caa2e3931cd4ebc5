package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

final class NoOpDialogClickListenerAlt implements DialogInterface.OnClickListener {
    
    private AddPlayersTask owner;
    
    NoOpDialogClickListenerAlt( AddPlayersTask owner ) {
        this.owner = owner;
    }
    
    /**
     * The button closes the dialog by default; no other work is done.
     */
    public final void onClick( final DialogInterface dialog, final int which ) {
            /* Intentionally does nothing. */
    }

}
