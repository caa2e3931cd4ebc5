package com.ralralia.fantasymonster.football2011.tasks;

import android.os.AsyncTask;

import com.ralralia.fantasymonster.football2011.FantasyMonster;

/**
 * Base task that shows the progress indicator while it runs.
 */
public abstract class FantasyMonsterTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Set by subclasses on failure and reset to null at the start of every run.
     */
    protected String errorMessage = null;

    protected void onPreExecute() {
        super.onPreExecute();
        this.errorMessage = null;
        FantasyMonster.showProgress(true);
    }

    protected void onPostExecute(Result result) {
        FantasyMonster.showProgress(false);
        super.onPostExecute(result);
    }

    /**
     * A task that cancels itself on failure still ends in onPostExecute, where isCancelled() is
     * true, so that it shows the failure.
     */
    @Override
    protected void onCancelled(Result result) {
        onPostExecute(result);
    }

    /**
     * The indicator is hidden on both completion and cancellation so it is never left showing.
     */
    protected void onCancelled() {
        FantasyMonster.showProgress(false);
        super.onCancelled();
    }

}
