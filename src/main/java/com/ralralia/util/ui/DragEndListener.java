/*
 * Runs when the drag-end animation of a DraggableListView finishes, and tears down the drag state
 * on that list. It stops the WindowMoveAnimation from moving windows, clears the list's moved
 * positions and drag, then takes the floating drag and swap views out of the window so a later
 * drag starts fresh.
 */
package com.ralralia.util.ui;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

/**
 * Cleans up after dragscrolling completes.
 */
final class DragEndListener implements Animation.AnimationListener {
    private DraggableListView list;
    
    DragEndListener(DraggableListView view) {
        list = view;
    }
    
    public void onAnimationStart(Animation animation) {}
    public void onAnimationRepeat(Animation animation) {}
    
    public void onAnimationEnd(Animation animation) {
        ((WindowMoveAnimation)animation).cancel();
    
        list.movedPositions.clear();
        list.clearDrag();
    
        // remove the dragview and swapview
        if (list.dragView != null) {
            list.removeDragView();
        }
    
        if (list.swapView != null) {
            list.swapView.setVisibility(View.GONE);
            ((WindowManager)list.getContext().getSystemService(Context.WINDOW_SERVICE))
                    .removeView(list.swapView);
            // Drops the drawable so the removed swap view holds no image.
            list.swapView.setImageDrawable(null);
            list.swapView = null;
        }
    }
}
