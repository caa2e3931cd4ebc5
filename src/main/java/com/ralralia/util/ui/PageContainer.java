/*
 * Lays out the pages of a PageScrollView side by side in one row. Each visible child is measured
 * to exactly the owning scroll view's width, so with a scroll view 480 px wide, three pages make a
 * row 1440 px wide plus padding, as tall as the tallest page. The result is stored in contentWidth
 * and contentHeight and applied through setMeasuredDimension; the pass over the children runs
 * while needsMeasure is set, which addView and removeAllViews set.
 */
package com.ralralia.util.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

final class PageContainer extends ViewGroup {
    private PageScrollView scrollView;
    private boolean needsMeasure = true;
    private int contentWidth = 0;
    private int contentHeight = 0;
    
    public PageContainer(PageScrollView scrollView, final Context context) {
        super(context);
        this.scrollView = scrollView;
    }
    
    @Override
    public final void addView(final View view, final int index) {
        super.addView(view, index);
        needsMeasure = true;
    }
    
    @Override
    public final void removeAllViews() {
        super.removeAllViews();
        needsMeasure = true;
    }
    
    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (!needsMeasure) {
            // no need to remeasure if the views haven't changed
        } else {
            final long time = System.currentTimeMillis();

            // get the parent's width and do onMeasure for the child views using
            // this mandated width
            final int parentWidth = scrollView.getMeasuredWidth();
            // Before the scroll view has been measured its width is 0, so children are measured
            // UNSPECIFIED and keep their own width instead of a page width.
            final int spec = MeasureSpec.makeMeasureSpec(
                parentWidth, parentWidth == 0 ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
    
            int maxHeight = 0;
            int width = 0;
            final int count = getChildCount();
            for (int i=0; i < count; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    measureChildWithMargins(child, spec, 0, heightMeasureSpec, 0);
                    maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
                    width += child.getMeasuredWidth();
                }
            }
            
            width = getPaddingLeft() + getPaddingRight() + width;
            // Padding is added and the suggested minimum wins when larger, e.g. children 300 px
            // tall with 10 px top and bottom padding give 320 unless the minimum height is more.
            maxHeight =
                Math.max(getPaddingTop()+getPaddingBottom()+maxHeight,
                getSuggestedMinimumHeight());
            width = Math.max(width, getSuggestedMinimumWidth());
            
            // cache the measurements for later measure passes
            contentWidth = width;
            contentHeight = maxHeight;

            Log.d("FanMo", "PageScrollLayout.onMeasure, elapsed=" +
                (System.currentTimeMillis() - time));
        }
        // A spec of 0 is UNSPECIFIED, so resolveSize returns the stored sizes unchanged and the
        // parent's constraints are not applied here.
        setMeasuredDimension(
            resolveSize(contentWidth, 0),
            resolveSize(contentHeight, 0));
    }

    @Override
    protected final void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // Get top and bottom
        final int top = getPaddingTop();
        // Every child spans the full inner height, top padding to bottom padding, whatever its own
        // measured height.
        final int bottom = getBottom()-getTop()-getPaddingBottom();
        int right = getPaddingLeft();

        // Place the child controls
        final int count = getChildCount();
        for (int i=0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // Each page starts where the previous one ended, so with page width w the left
                // edges run from the left padding at steps of w.
                int left = right;
                right = left + child.getMeasuredWidth();
                child.layout(left, top, right, bottom);
            }
        }
    }
}
