/*
 * Handles a choice in the box score type dialog: it removes dialog 2, so the next showDialog
 * builds it again, then applies the chosen item index.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;

final class RemoveDialogClickListener implements android.content.DialogInterface.OnClickListener
{
    private MyTeamLineupActivity activity;
    
    RemoveDialogClickListener( final MyTeamLineupActivity activity )
    {
        this.activity = activity;
    }
    
    public final void onClick(  final android.content.DialogInterface dialog, final int which )
    {
        /* 2 is the box score type dialog. */
        this.activity.removeDialog( 2 );
        MyTeamLineupActivity.selectBoxScoreType( this.activity, which );
    }
}
