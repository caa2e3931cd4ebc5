/*
 * Simulates a slow refresh for the list test: it sleeps two seconds on a background thread, then
 * on the UI thread tells the test list's adapter that the refresh is complete.
 */
package com.ralralia.fantasymonster.football2011.test;

import android.os.AsyncTask;

/**
 * A class to put a delay on actions for the test harness...
 * @see RefreshListener
 *
 */
final class DelayTask extends AsyncTask<Void, Void, Void> {
    private ListTest list;

    DelayTask(ListTest callingListTest) {
        super();
        list = callingListTest;
    }

    @Override
    protected final Void doInBackground(Void... params) {
        return pause();
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        list.adapter.onRefreshComplete();
    }

    private static Void pause() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        return null;
    }
}
