package com.ralralia.fantasymonster.football2011.test;

import com.markupartist.android.widget.PullToRefreshListView;

/**
 * Each pull starts a new DelayTask, which calls back into the list about two seconds later.
 */
final class RefreshListener implements PullToRefreshListView.OnRefreshListener {
    private ListTest listTest;

    RefreshListener(ListTest callingListTest) {
        super();
        listTest = callingListTest;
    }
    /**
     * Listener attached to the list's refresh event.  Starts a delayed task
     * that completes the refresh.
     */
    @Override
    public final void onRefresh() {
        new DelayTask(listTest).execute();
    }
}
