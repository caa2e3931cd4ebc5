/*
 * Handles a choice in the player news dialog: the dialog is closed first, then the chosen index is
 * handed to the activity's selectNews.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.content.DialogInterface;

final class PlayerNewsDialogListener implements DialogInterface.OnClickListener
{
    private PlayerNewsActivity activity;
    
    PlayerNewsDialogListener(PlayerNewsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index)
    {
        dialog.dismiss();
        activity.selectNews(index);
    }
}
