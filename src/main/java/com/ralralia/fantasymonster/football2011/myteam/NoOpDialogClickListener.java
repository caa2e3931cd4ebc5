/*
 * Dialog click listener whose handler does nothing, for buttons that need a listener but no action
 * beyond the dialog's own handling.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener
{
    private AddPlayersTask owner;
    
    NoOpDialogClickListener ( AddPlayersTask owner )
    {
        this.owner = owner;
    }
    
    public final void onClick( final DialogInterface dialog, final int which )
    {
            /* Intentionally does nothing. */
    }

}
