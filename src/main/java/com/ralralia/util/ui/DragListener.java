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
    public int getPageCount();
    public void moveItem(int from, int to);
    public void removeItem(int position);
}
