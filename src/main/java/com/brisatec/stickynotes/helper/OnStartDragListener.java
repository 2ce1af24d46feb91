package com.brisatec.stickynotes.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks the screen's ItemTouchHelper to start dragging the given item.
 */
public interface OnStartDragListener {
    /**
     * The holder must belong to the list the helper is attached to.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
