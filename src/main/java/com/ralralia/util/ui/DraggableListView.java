/*
 * A ListView with long-press drag reordering. A touch down posts the DragScroller for the
 * long-press timeout, and if startDrag then runs, an image of the row is added to the
 * WindowManager as an overlay that follows the finger's y. Release calls drop, which asks
 * DragListener.onDrop for the new position and animates the overlay there with
 * WindowMoveAnimation, moving a swap image too if setSwapPositions made one. While dragPosition is
 * valid, every touch is intercepted, and new drags are refused while movedPositions is non-empty.
 */
package com.ralralia.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Collection;
import java.util.HashSet;

/**
 * A list whose rows can be dragged: a long press on a row picks it up (if the drag callback allows),
 * an image of it follows the finger, and on release the callback applies the move. Rows swapped by
 * the move fly to their new places, then DragEndListener cleans up.
 */
public class DraggableListView extends ListView {
    DragListener dragCallback;
    DragMarker dropListener;
    /// Adapter positions whose rows are flying to a new place.
    Collection movedPositions = new HashSet();
    View dragView;
    ImageView swapView;
    private final DragScroller scroller = new DragScroller(this);
    private final WindowManager windowManager;
    /// Adapter position of the dragged row, or INVALID_POSITION.
    private int dragPosition = INVALID_POSITION;
    /**
     * Finger y inside the dragged row, kept so the overlay does not jump under the finger.
     */
    private int dragOffset;
    /**
     * Window y where the swap image starts and ends its move.
     */
    private int swapStartY;
    private int swapEndY;

    public DraggableListView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setDragCallback(DragListener callback) {
        dragCallback = callback;
    }

    public void setOnDropListener(DragMarker listener) {
        dropListener = listener;
    }

    public boolean isPositionMoved(int position) {
        return movedPositions.contains(Integer.valueOf(position));
    }

    /**
     * The rows at adapter positions a and b trade places: b's row image flies to a's place when
     * the drop ends.
     */
    public void setSwapPositions(int a, int b) {
        movedPositions.add(Integer.valueOf(a));
        movedPositions.add(Integer.valueOf(b));
        View row = getChildAt(a - getFirstVisiblePosition());
        View target = getChildAt(b - getFirstVisiblePosition());
        // Only the first swap in a drag gets an image, and only when both rows are on screen.
        if (row != null && target != null && swapView == null) {
            swapView = addRowImage(row);
            swapStartY = ((WindowManager.LayoutParams) swapView.getLayoutParams()).y;
            // For example, row top 120, target top 60 and start 220 give an end of 160, so the
            // image taken of row a moves up to b's place.
            swapEndY = swapStartY + target.getTop() - row.getTop();
        }
    }

    /**
     * Picks up the row at position; offset is where the finger is inside it.
     */
    void startDrag(int position, int offset) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null || dragCallback == null) {
            return;
        }
        dragPosition = position;
        dragOffset = offset;
        dragView = addRowImage(row);
        // The callback receives the finger's y in list coordinates, which is the row top plus the
        // offset.
        dragCallback.onDragStart(position, row.getTop() + offset);
    }

    /**
     * Clears what a finished drag left behind.
     */
    void clearDrag() {
        dragPosition = INVALID_POSITION;
        invalidateViews();
    }

    void removeDragView() {
        // dragView must be non-null here, as the view is removed from the window manager before
        // the field is cleared.
        windowManager.removeView(dragView);
        dragView = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) event.getX(), (int) event.getY());
            if (position != INVALID_POSITION && movedPositions.isEmpty()) {
                setPressed(true);
                // The offset is the touch y minus the row's top. The DragScroller gets it with the
                // position before it runs after the long-press delay.
                scroller.setDragPosition(position, (int) event.getY() - getChildAt(position - getFirstVisiblePosition()).getTop());
                postDelayed(scroller, ViewConfiguration.getLongPressTimeout());
            }
        }
        // Returning true while a drag is active sends every later event to onTouchEvent instead of
        // to the rows.
        return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (dragPosition == INVALID_POSITION) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // A release before the long-press delay ends cancels the pending DragScroller, so
                // a tap never starts a drag.
                removeCallbacks(scroller);
                setPressed(false);
            }
            return super.onTouchEvent(event);
        }
        int y = (int) event.getY();
        if (action == MotionEvent.ACTION_MOVE) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) dragView.getLayoutParams();
            // For example, a list at screen y 100, finger y 250 and offset 30 give a window y of
            // 320, keeping the same point of the image under the finger.
            params.y = screenTop() + y - dragOffset;
            windowManager.updateViewLayout(dragView, params);
            dragCallback.onDragMove(y);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setPressed(false);
            drop();
        }
        return true;
    }

    /** Rows don't show the list's pressed state. */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
    }

    /**
     * Lets the callback apply the move, then flies the dragged image to the row's new place.
     */
    private void drop() {
        // Cleared first, so touches that arrive during the animation go to the normal list
        // handling.
        dragPosition = INVALID_POSITION;
        int newPosition = dragCallback.onDrop();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) dragView.getLayoutParams();
        View target = getChildAt(newPosition - getFirstVisiblePosition());
        // When the new row is off screen, the end equals the start and the image stays where it
        // was released.
        int endY = target != null ? screenTop() + target.getTop() : params.y;
        WindowMoveAnimation animation = new WindowMoveAnimation(windowManager, dragView, params.x, params.y, endY);
        if (swapView != null) {
            animation.setImageTarget(swapView, swapStartY, swapEndY);
        }
        animation.setDuration(200);
        animation.setAnimationListener(new DragEndListener(this));
        startAnimation(animation);
    }

    private int screenTop() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return location[1];
    }

    /**
     * Shows a picture of row in a window of its own, over the row.
     */
    private ImageView addRowImage(View row) {
        // At least 1 by 1 pixel, because Bitmap.createBitmap rejects a zero width or height, as a
        // row not yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(bitmap));
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(bitmap);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = screenTop() + row.getTop();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay takes no touches or focus, so the finger's events keep reaching the list.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.format = PixelFormat.TRANSLUCENT;
        // The list's window token is used to attach the overlay window, so it must be called while
        // the list is attached.
        params.token = getWindowToken();
        windowManager.addView(image, params);
        return image;
    }
}
