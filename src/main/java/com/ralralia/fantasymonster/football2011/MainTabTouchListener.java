/*
 * Touch handler for tab indicators that acts only on release. It switches to the touched tab, or
 * resets the current tab's activity stack when that tab's own indicator is tapped again.
 */
package com.ralralia.fantasymonster.football2011;

import android.view.MotionEvent;
import android.view.View;

import com.ralralia.util.ui.TabActivityGroup;

final class MainTabTouchListener implements View.OnTouchListener {
    private FantasyMonster activity;

    MainTabTouchListener(FantasyMonster fantasyMonster) {
        this.activity = fantasyMonster;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            String currentTag = this.activity.tabHost.getCurrentTabTag();
            String tag = (String) view.getTag();
            if (currentTag.equals(tag)) {
                // The teams tab is skipped. Every other tab's activity is cast to TabActivityGroup
                // and popped to its root.
                if (!"teams".equals(currentTag)) {
                    ((TabActivityGroup) this.activity.getLocalActivityManager().getActivity(currentTag)).popToRoot();
                }
            } else {
                this.activity.tabHost.setCurrentTabByTag(tag);
            }
        }
        // Returning false leaves the event unconsumed, so the view's own handling still runs.
        return false;
    }

}
