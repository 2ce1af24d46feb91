package com.brisatec.stickynotes.helper;

/**
 * A view holder told when its item is picked up for a drag or swipe and when it is let go.
 */
public interface ItemTouchHelperViewHolder {
    /**
     * Called when a drag or swipe picks the item up.
     */
    void onItemSelected();

    /**
     * Called after the drag or swipe ends, to undo onItemSelected.
     */
    void onItemClear();
}
