/*
 * On confirmation, dismisses the dialog and starts a new LineupSubmitTask built from the activity
 * and from the stored AsyncTask and text. The stored task is passed to that submit task and is not
 * executed here.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class TaskConfirmClickListener implements android.content.DialogInterface.OnClickListener {
    
    private MyTeamLineupActivity activity;
    private final android.os.AsyncTask task;
    private final String text;
    
    TaskConfirmClickListener(MyTeamLineupActivity activity, final android.os.AsyncTask task, final String text)
    {
        this.activity = activity;
        this.task = task;
        this.text = text;
    }
    
    @Override
    public final void onClick(final android.content.DialogInterface dialog, final int which)
    {
        dialog.dismiss();
        new LineupSubmitTask( this.activity, this.task, this.text).execute();
     }
}
