/*
 * A horizontal scroller that snaps to whole pages. Views added through addView(view, params) go
 * into an internal PageContainer, which lays them out one page wide each. When a touch ends or is
 * cancelled the view picks the nearest page, smooth-scrolls to it and, if an indicator is set,
 * tells it which page is selected.
 */
package com.ralralia.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

public class PageScrollView extends HorizontalScrollView
{
    private ViewGroup container;
    private int currentPage = -1;
    private PageIndicatorView indicator = null;
    
    public PageScrollView(Context context) {
        super(context);
        initContainer(context);
    }

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContainer(context);
    }

    public PageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContainer(context);
    }
    
    private void initContainer(final Context context) {
        container = new PageContainer(this, context);
        // Added directly as the scroll view's own child, not routed into the container as pages
        // added through addView(view, params) are.
        super.addView(
            container,
            -1,
            new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    @Override
    public void addView(final View view, final ViewGroup.LayoutParams params) {
        if (params == null) {
            throw new RuntimeException("Was not supposed to call addPage with null params");
        }
        container.addView(view, params);
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        final int action = ev.getAction();
        
        // 1=MotionEvent.ACTION_UP
        // 3=MotionEvent.ACTION_CANCEL
        if (action == 1 || action == 3) {
            final int scrollX = getScrollX();
            final int currentWidth = getMeasuredWidth();
            // Rounds to the nearest page: with a 480 px width, scrollX 700 gives (700 + 240) / 480
            // = 1, while scrollX 730 gives 2.
            currentPage = (scrollX + currentWidth/2)/currentWidth;

            smoothScrollTo(getMeasuredWidth()*currentPage, 0);
            if (indicator != null) {
                indicator.selectPage(currentPage);
            }
            // The release is consumed and not passed to the base class, so the snap scroll is the
            // only movement after the finger lifts.
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }
}
