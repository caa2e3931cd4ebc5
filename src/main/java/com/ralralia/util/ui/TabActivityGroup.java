/*
 * Keeps a stack of child activities inside one tab, started through the LocalActivityManager under
 * string ids, and shows the top one's window as its content. startChildActivity pushes;
 * finishFromChild, reached when a child finishes, pops the top and restarts the one below;
 * popToRoot destroys everything above the first id. Back finishes the top child unless only one
 * remains, and options menu calls go to the current activity.
 */
package com.ralralia.util.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * contains a stack of activities, and some methods to provide a simpler interface
 * to the stack
 *
 */
public class TabActivityGroup extends ActivityGroup {
    /**
     * Ids in start order: the last is the shown child and index 0 is the root. Only
     * startChildActivity adds ids.
     */
    private ArrayList activityIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested first, before any content view is set, since window features cannot be
        // requested after that.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
    
        if (activityIds == null) {
            activityIds = new ArrayList();
        }
    }
    
    @Override
    public void finishFromChild(Activity child) {
        LocalActivityManager manager = getLocalActivityManager();
        int index = activityIds.size()-1;
    
        // With only the root left, or no ids at all, a finishing child ends the whole group.
        if (index <= 0) {
            finish();
        } else {
            // The true argument finishes the activity as well as destroying it, and removing the
            // id keeps the list matching the manager's stack.
            manager.destroyActivity((String)activityIds.get(index), true);
            activityIds.remove(index);
            index--;
            String lastId = (String)activityIds.get(index);
            Activity lastActivity = manager.getActivity(lastId);
            // Started again so that it is the current activity, which gets the options menu;
            // without CLEAR_TOP it is only resumed, as it was left, not created anew.
            Intent intent = lastActivity.getIntent();
            Window newWindow = manager.startActivity(lastId,
                new Intent(intent).setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_CLEAR_TOP));
            setContentView(newWindow.getDecorView());
        }
    }

    public final void startChildActivity(String Id, Intent intent) {
        // CLEAR_TOP makes the manager create the activity anew even when the id is already
        // running.
        Window window = getLocalActivityManager().startActivity(Id,
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The id is recorded only when a window came back, so a failed start leaves the stack
        // unchanged.
        if (window != null) {
            activityIds.add(Id);
            setContentView(window.getDecorView());
        }
    }

    public final void popToRoot() {
        final LocalActivityManager manager = getLocalActivityManager();
        int index = activityIds.size()-1;

        // Pops from the top down to index 0, destroying each, e.g. ids a, b, c leave only a.
        while (index != 0) {
            manager.destroyActivity((String)activityIds.get(index), true);
            activityIds.remove(index);
            index--;
        }

        String rootId = (String)activityIds.get(index);
        final Activity rootActivity = manager.getActivity(rootId);
        final Intent restartIntent = rootActivity.getIntent();
        // The root is started again with the intent it already holds, and its window becomes the
        // group's content.
        final Window newWindow = manager.startActivity(rootId, restartIntent);
        setContentView(newWindow.getDecorView());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The shown child decides whether a menu appears; a TabGroupChildActivity returns false
        // and shows none.
        return getCurrentActivity().onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return getCurrentActivity().onOptionsItemSelected(item);
    }
    
    @Override
    public void onBackPressed() {
        final int length = activityIds.size();
        // With one id left, back does nothing here; above that, finishing the top child leads to
        // finishFromChild, which pops it.
        if (length > 1) {
            final String current = (String)activityIds.get(length-1);
            getLocalActivityManager().getActivity(current).finish();
        }
    }

    /**
     * Gets this TabActivityGroup's parent's TabHost
     * 
     * @return this TabActivityGroup's parent's TabHost.
     */
    public final TabHost getTabHost() {
        final TabHost host =
            (TabHost) this.getParent().findViewById(android.R.id.tabhost);
        if (host == null) {
            throw new RuntimeException("TabActivityGroup's parent should have " +
                    "been a TabActivity, but could not find TabHost using " +
                    "android.R.id.tabhost");
        }
        return host;
    }
}
