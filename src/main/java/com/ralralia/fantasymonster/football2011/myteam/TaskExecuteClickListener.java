/*
 * On click, dismisses the dialog and runs the stored AsyncTask directly, with the stored text as
 * its only parameter. An AsyncTask runs at most once, so a second click throws
 * IllegalStateException.
 */
package com.ralralia.fantasymonster.football2011.myteam;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class TaskExecuteClickListener implements android.content.DialogInterface.OnClickListener {
    
    private MyTeamLineupActivity activity;
    
    TaskExecuteClickListener(MyTeamLineupActivity activity, final android.os.AsyncTask task, final String text)
    {
        this.activity = activity;
        this.task = task;
        this.text = text;
    }

    private final android.os.AsyncTask task;
    private final String text;
    
    @Override
    public final void onClick(final android.content.DialogInterface dialog, final int which)
    {
        dialog.dismiss();
        this.task.execute( new String[] { this.text } );
     }
}
