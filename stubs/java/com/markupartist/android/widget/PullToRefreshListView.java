/*
 * Stand-in for the PullToRefreshListView widget library, which no package registry serves. It has
 * only the members the app calls: a list that, pulled down past its top and let go, asks its
 * listener to refresh, until onRefreshComplete.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    /// Where a pull started, or -1.
    private float pullStartY = -1;

    /**
     * Only the inflation constructor exists here; the library also offers constructors taking just
     * a Context, and one taking a style.
     */
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * Only clears the flag here, while the library also resets its header view.
     */
    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pullStartY = atTop() ? event.getY() : -1;
            break;
        case MotionEvent.ACTION_UP:
            // A pull of a fifth of the list's height from the top refreshes.
            if (pullStartY >= 0 && atTop() && event.getY() - pullStartY > getHeight() / 5 && !refreshing && onRefreshListener != null) {
                refreshing = true;
                onRefreshListener.onRefresh();
            }
            pullStartY = -1;
            break;
        default:
            break;
        }
        return super.onTouchEvent(event);
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }
}
