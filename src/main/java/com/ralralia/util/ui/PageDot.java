/*
 * Draws one dot of a page indicator: a 10 px oval in a color that setColor changes, after which
 * the view redraws. It always measures itself 10 by 10, ignoring the specs it is given.
 */
package com.ralralia.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;

final class PageDot extends View {
    private int dotSize = 0;
    private ShapeDrawable drawable;
    private PageIndicatorView owner;
    
    public PageDot(PageIndicatorView owner, final Context context, final int initialColor) {
        super(context);
        this.owner = owner;
        
        dotSize = 10;
        drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(initialColor);
        // Set in the constructor before layout, when getLeft and getTop are still 0, so the oval
        // covers 0 to 10 on both axes.
        drawable.setBounds(getLeft(), getTop(), dotSize, dotSize);
    }
    
    public final void setColor(final int c) {
    	drawable.getPaint().setColor(c);
    	invalidate();
    }
    
    @Override
    protected final void onDraw(final Canvas canvas) {
    	drawable.draw(canvas);
    }
    
    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    	setMeasuredDimension(dotSize, dotSize);
    }
}
