/*
 * An ItemTouchHelper callback that forwards gestures to an ItemTouchHelperAdapter. It also tells
 * view holders that implement ItemTouchHelperViewHolder when they are picked up and when they are
 * released. onMove passes both adapter positions and returns the adapter's answer, and onSwiped
 * passes the swiped position. The selection hooks wrap the library's own behaviour.
 */
package com.brisatec.stickynotes.helper;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.stickynotes.CustomView;

import java.util.ArrayList;

/**
 * The notes grid: a long press starts a drag in any direction that moves the note (onItemMove), and
 * a swipe to either side removes it (onItemDismiss).
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(Context context, ItemTouchHelperAdapter adapter, ArrayList<CustomView> items) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // The helper starts a drag itself on a long press, so no separate call to onStartDrag is
        // needed.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four directions, so a note can be dragged across both rows and columns of a grid.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The adapter's answer decides the move: true makes the helper treat the swap as done, and
        // false cancels it.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Removal belongs to the adapter; this only supplies the position.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Runs when a drag or swipe starts; the instanceof test also rejects the null holder that
        // the idle state can pass, and release is handled in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The library resets the view first, then the holder is told it was let go.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
