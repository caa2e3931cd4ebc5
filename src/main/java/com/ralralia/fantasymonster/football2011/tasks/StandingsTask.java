package com.ralralia.fantasymonster.football2011.tasks;

import android.os.AsyncTask;

import com.ralralia.fantasymonster.football2011.FantasyMonster;
import com.ralralia.util.event.EventBus;

/**
 * Ensures that only one standings task runs at a time.
 */
public final class StandingsTask extends AsyncTask {

    /**
     * Non-null while a task is handed out and not yet finished. Guarded by instanceLock.
     */
    private static StandingsTask instance = null;
    private static Object instanceLock = new Object();

    private StandingsTask() {
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        FantasyMonster.showProgress(true);
    }

    protected final Object doInBackground( Object[] params ) {
        // Returns a boxed Boolean, which onPostExecute unboxes.
        return FantasyMonster.currentTeam.getConnection().isLoggedIn();
    }

    protected final void onPostExecute( Object result ) {
        Boolean loggedIn = (Boolean) result;
        FantasyMonster.showProgress(false);

        // Standings are only requested when the connection reports a logged-in session.
        if( loggedIn ) {
            EventBus.dispatch( "get.league.standings" );
        }

        //release the instance lock if it was/is being used
        synchronized( instanceLock ) {
            // Clearing the instance lets the next getInstance call create a new task.
            instance = null;
        }
    }

    /**
     * Returns a new task, or null if a standings task is already running.
     */
    public static StandingsTask getInstance() {
        StandingsTask ret = null;
        synchronized( instanceLock ) {
            if( null == instance ) {
                instance = new StandingsTask();
                ret = instance;
            }
        }
        return ret;
    }

}
