/*
 * Handles a choice in the scores dialog: the dialog is closed first, then the chosen index goes to
 * the activity's selectScores.
 */
package com.ralralia.fantasymonster.football2011.news;

import android.content.DialogInterface;

final class ScoresDialogListener implements DialogInterface.OnClickListener
{
    private ScoresActivity activity;
    
    ScoresDialogListener(ScoresActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index)
    {
        dialog.dismiss();
        activity.selectScores(index);
    }
}
