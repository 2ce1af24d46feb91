package com.brisatec.stickynotes.helper;

/**
 * An adapter that an ItemTouchHelper callback tells of a drag from one position to another and of
 * an item swiped away.
 */
public interface ItemTouchHelperAdapter {
    /**
     * Returns true only if the item was moved to toPosition.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
