/*
 * A swipe-only callback for the folder list. getMovementFlags reads the item at the holder's
 * position so that the folder keyed default_folder cannot be swiped, and onSwiped hands the swiped
 * position to the folder adapter. Dragging is turned off both here and in onMove.
 */
package com.brisatec.stickynotes.helper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.stickynotes.CustomView;
import com.brisatec.stickynotes.FolderActivity;
import com.brisatec.stickynotes.RecyclerListAdapterFolder;

import java.util.ArrayList;

/**
 * The folder list: a swipe to either side asks to delete the folder (onItemDismiss). The default
 * folder can't be swiped, and there is no drag, since a long press renames.
 */
public class SimpleItemTouchHelperCallbackFolder extends ItemTouchHelper.Callback {

    private final RecyclerListAdapterFolder mAdapter;
    private final ArrayList<CustomView> mItems;

    public SimpleItemTouchHelperCallbackFolder(FolderActivity activity, RecyclerListAdapterFolder adapter, ArrayList<CustomView> items) {
        mAdapter = adapter;
        mItems = items;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        // A holder with no position is treated like the default folder and gets no swipe; the
        // short-circuit also keeps mItems.get from being called with -1.
        boolean defaultFolder = position == RecyclerView.NO_POSITION
                || "default_folder".equals(mItems.get(position).getFolder());
        // For the default folder both drag and swipe flags are 0, so the row cannot move at all.
        return makeMovementFlags(0, defaultFolder ? 0 : ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // No default-folder check is needed here, since that row's flags never allow a swipe.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
