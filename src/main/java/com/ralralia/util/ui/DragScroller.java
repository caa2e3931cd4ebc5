package com.ralralia.util.ui;

/**
 * Runnable that starts dragging at the stored position if the list is still pressed and the
 * drag callback allows dragging there.
 */
final class DragScroller implements Runnable {
    private int position;
    private int offset;
    private DraggableListView list;
    
    DragScroller(DraggableListView list) {
        this.list = list;
    }
    
    public void setDragPosition(int position, int offset) {
        this.position = position;
        this.offset = offset;
    }
    
    /**
     * Runs after a delay. A drag starts only if the list is still pressed and the callback allows
     * that position.
     */
    public void run() {
        if (list.isPressed() && (list.dragCallback == null || list.dragCallback.canDrag(position))) {
            if (list.getParent() != null) {
                // Stops the parent from intercepting touches, so it cannot take over the drag
                // gesture.
                list.getParent().requestDisallowInterceptTouchEvent(true);
            }
            list.startDrag(position, offset);
        }
    }
}
