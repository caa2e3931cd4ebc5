/*
 * Builds a pull-to-refresh list in code over five fixed strings and makes it the activity's whole
 * content view. Pull events go to a RefreshListener that is given this activity.
 */
package com.ralralia.fantasymonster.football2011.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.markupartist.android.widget.PullToRefreshListView;

/**
 * A test of the pull-to-refresh list: pulling it down refreshes it after a delay.
 */
public class ListTest extends Activity {
    PullToRefreshListView adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pull To Refresh Testing");
        // The AttributeSet is null because the view is created in code, not inflated from a
        // layout.
        adapter = new PullToRefreshListView(this, null);
        adapter.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new String[] {"First", "Second", "Third", "Fourth", "Fifth"}));
        adapter.setOnRefreshListener(new RefreshListener(this));
        setContentView(adapter);
    }
}
