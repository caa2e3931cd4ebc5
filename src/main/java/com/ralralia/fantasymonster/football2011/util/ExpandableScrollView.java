/*
 * ScrollView for the expanded body of an ExpandableMessageView. When a touch goes down inside it,
 * it asks its parent chain not to intercept the gesture, so the body scrolls rather than the
 * enclosing list.
 */
package com.ralralia.fantasymonster.football2011.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

/**
 * A ScrollView for an expanded message body that keeps its parents from intercepting
 * the touch events once a touch starts inside it.
 */
final class ExpandableScrollView extends ScrollView {

    private ExpandableMessageView messageView;

    ExpandableScrollView(final ExpandableMessageView messageView, final Context context) {
        super(context);
        this.messageView = messageView;
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {

        final boolean result;

        switch (event.getAction()) {

            default:
                result = super.onTouchEvent(event);
                break;

            // ACTION_DOWN has no break and falls through into the MOVE case, so it still reaches
            // the ScrollView's own handling after the parent request.
            case MotionEvent.ACTION_DOWN:
                final ViewParent viewParent = getParent();

                if (viewParent != null) {
                    viewParent.requestDisallowInterceptTouchEvent(true);
                }

            case MotionEvent.ACTION_MOVE:
                result = super.onTouchEvent(event);
                break;
        }

        return result;
    }
}
