package com.ralralia.util.ui;

/**
 * Calls back when the user moves from position to position, and checks if he's allowed to drag at
 * that position.
 */
public interface DragListener {
    /**
     * DragScroller asks this before starting a drag at a position.
     */
    public boolean canDrag(int position);
    /** Applies the move when the row is let go, and returns the row's new position. */
    public int onDrop();
    /** A drag starts at position; y is where the finger is. */
    public void onDragStart(int position, int y);
    public void onDragMove(int y);
}
