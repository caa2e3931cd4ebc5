package com.ralralia.util.ui;

import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Starts at an offset and moves to another offset. Supports cancel logic, updates the view whose
 * layoutparams should be changed, and if wanted, a second view whose layoutparams should be
 * changed.
 */
public final class WindowMoveAnimation extends Animation {
    private WindowManager windowManager;
    private boolean cancelled = false;
    private View target;
    private View imageView;
    private int startX;
    private int startY;
    private int endX;
    private int endY;
    private int imageStartX;
    private int imageStartY;
    private int imageEndX;
    private int imageEndY;
    
    /**
     * Prepares an animation.
     * 
     * @param windowManager
     *        The window manager tied to the view
     * @param target
     *        The View that should be moved
     * @param startX
     * @param startY
     * @param endY
     */
    public WindowMoveAnimation(final WindowManager windowManager, final View target,
            final int startX, final int startY, final int endY) {
        this.windowManager = windowManager;
        this.target = target;
        this.startX = startX;
        this.startY = startY;
        // endX is always 0, so the target always ends at x 0.
        endX = 0;
        this.endY = endY;
    }
    
    @Override
    protected final void applyTransformation(final float interpolatedTime,
            final Transformation transformation) {
        // After cancel, frames still arrive but move nothing. DragEndListener cancels before
        // removing the windows, so no later frame touches a removed view.
        if (!cancelled) {
            // move the first view
            moveView(windowManager, target, startX, endX, startY, endY, interpolatedTime);
            // move the second view, if any
            if (imageView != null) {
                moveView(windowManager, imageView, imageStartX, imageEndX, imageStartY, imageEndY,
                        interpolatedTime);
            }
        }
    }
    
    /**
     * Update a view's position
     * 
     * @param wm
     *        The Window Manager tied to the view
     * @param v
     *        The view
     * @param startX
     * @param endX
     * @param startY
     * @param endY
     * @param interpolatedTime
     */
    private final static void moveView(final WindowManager wm, final View v, final int startX,
            final int endX, final int startY, final int endY, final float interpolatedTime) {
        // update the given view's offset
        final WindowManager.LayoutParams params = (WindowManager.LayoutParams) v.getLayoutParams();
        // The view must carry WindowManager.LayoutParams. Movement is linear and truncated to int.
        // With startY 100, endY 300 and time 0.25, y becomes 150.
        params.x = (int) (startX + (endX - startX) * interpolatedTime);
        params.y = (int) (startY + (endY - startY) * interpolatedTime);
        try {
            // A failed update is logged and skipped, so one bad frame does not stop the animation.
            wm.updateViewLayout(v, params);
        } catch (Exception e) {
            Log.e("FanMo", "Error trying to move mTarget: " + e.getMessage());
        }
    }
    
    /**
     * mark the animation as cancelled
     */
    public final void cancel() {
        cancelled = true;
    }
    
    /**
     * Tie a second view to the animation
     * 
     * @param iv
     * @param startY
     * @param endY
     */
    public final void setImageTarget(final ImageView iv, final int startY, final int endY) {
        imageView = iv;
        // The second view moves only vertically, and its x stays at 0.
        imageStartX = 0;
        imageStartY = startY;
        imageEndX = 0;
        imageEndY = endY;
    }
}
