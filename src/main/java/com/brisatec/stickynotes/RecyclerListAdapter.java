/*
 * Feeds a grid RecyclerView of sticky notes from mItems, a list the caller passes in and the
 * adapter changes in place. Binding sets each cell's text, a text size read from the
 * "brisatec_sticky" preferences, a background chosen by the note's code, and a height derived from
 * the cell's measured width. As the ItemTouchHelperAdapter, it handles a swipe by telling the
 * DataRemoveListener before dropping the item. It handles a drag step by swapping list entries and
 * writing both notes back through MainActivity.updateDbData, so each list position keeps its
 * database id.
 */
package com.brisatec.stickynotes;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.stickynotes.helper.ItemTouchHelperAdapter;
import com.brisatec.stickynotes.helper.ItemTouchHelperViewHolder;
import com.brisatec.stickynotes.helper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;

public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Holds the same list object the constructor received, so the caller sees every add, remove
     * and swap.
     */
    public ArrayList<CustomView> mItems;
    Context mContext;
    /**
     * Holds a Define size code, not a size in sp; fontSizeSp converts it.
     */
    int fontSize;
    /**
     * Positions from the latest drag step, overwritten on every onItemMove.
     */
    int swapFromPosition;
    int swapToPosition;

    private final OnStartDragListener mDragStartListener;
    /**
     * Must be set through setDataRemoveListener before any swipe, because onItemDismiss calls it
     * without a check.
     */
    DataRemoveListener dataRemoveListener;

    public void setDataRemoveListener(DataRemoveListener dataRemoveListener) {
        this.dataRemoveListener = dataRemoveListener;
    }

    public RecyclerListAdapter(Context context, OnStartDragListener dragListener, ArrayList<CustomView> items) {
        mDragStartListener = dragListener;
        mItems = items;
        mContext = context;
        // The preference is read only here and in setFontSize, so a changed size shows after
        // setFontSize and a rebind such as refreshItem.
        setFontSize();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // Posted so it runs after layout, when the cell's width is known. The height is set to
        // width plus 60 pixels, for example 300 to 360, which keeps cells roughly square with room
        // below.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                int item_width = holder.itemView.getWidth();

                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams)holder.itemView.getLayoutParams();
                layoutParams.height = item_width + 60;

                holder.itemView.requestLayout();
            }
        });

        holder.txvTitle.setText(mItems.get(position).getContents());
        holder.txvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeSp());

        // Picks the drawable for the note's background code; an unknown code gets sticky1.
        if (mItems.get(position).getStickyBg() == Define.STICKY_BG1) {
            holder.llStickyBg.setBackgroundResource(R.drawable.sticky1);
        } else if (mItems.get(position).getStickyBg() == Define.STICKY_BG2) {
            holder.llStickyBg.setBackgroundResource(R.drawable.sticky2);
        } else if (mItems.get(position).getStickyBg() == Define.STICKY_BG3) {
            holder.llStickyBg.setBackgroundResource(R.drawable.sticky3);
        } else if (mItems.get(position).getStickyBg() == Define.STICKY_BG4) {
            holder.llStickyBg.setBackgroundResource(R.drawable.sticky4);
        } else if (mItems.get(position).getStickyBg() == Define.STICKY_BG5) {
            holder.llStickyBg.setBackgroundResource(R.drawable.sticky5);
        } else if (mItems.get(position).getStickyBg() == Define.STICKY_BG6) {
            holder.llStickyBg.setBackgroundResource(R.drawable.sticky6);
        } else if (mItems.get(position).getStickyBg() == Define.STICKY_BG7) {
            holder.llStickyBg.setBackgroundResource(R.drawable.sticky7);
        } else if (mItems.get(position).getStickyBg() == Define.STICKY_BG8) {
            holder.llStickyBg.setBackgroundResource(R.drawable.sticky8);
        } else if (mItems.get(position).getStickyBg() == Define.STICKY_BG9) {
            holder.llStickyBg.setBackgroundResource(R.drawable.sticky9);
        } else if (mItems.get(position).getStickyBg() == Define.STICKY_BG10) {
            holder.llStickyBg.setBackgroundResource(R.drawable.sticky10);
        } else {
            holder.llStickyBg.setBackgroundResource(R.drawable.sticky1);
        }
    }

    /**
     * Reads the saved size code, defaulting to FONTSIZE_NORMAL when none is stored.
     */
    public void setFontSize() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("brisatec_sticky", Context.MODE_PRIVATE);
        fontSize = sharedPreferences.getInt("fontSize", Define.FONTSIZE_NORMAL);
    }

    /**
     * The note text size in sp for the saved code, with Define's sizes; an unknown code gets the
     * normal size.
     */
    int fontSizeSp() {
        switch (fontSize) {
            case Define.FONTSIZE_SMALL:
                return Define.FONTSIZE_SMALL_SP;
            case Define.FONTSIZE_LARGE:
                return Define.FONTSIZE_LARGE_SP;
            case Define.FONTSIZE_MOST_LARGE:
                return Define.FONTSIZE_MOST_LARGE_SP;
            default:
                return Define.FONTSIZE_NORMAL_SP;
        }
    }

    public void addItem(int position, CustomView item) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * New notes go to the top, position 0, and only that insertion is announced.
     */
    public void addNewItem(CustomView item) {
        mItems.add(0, item);
        notifyItemInserted(0);
    }

    public void addItem(CustomView item) {
        mItems.add(item);
        // After appending, the new item's index is size minus one.
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * Rebinds every visible cell, which also applies a font size reloaded by setFontSize.
     */
    public void refreshItem() {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDismiss(int position) {
        Log.i("sinwhod", "main onItemDismiss");
        // The listener is told while the item is still in mItems at this position; the removal and
        // notification follow.
        dataRemoveListener.onPositiveClicked(position);
        mItems.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Called for each drag step. After the swap, both database rows are rewritten so contents move
     * while ids stay with positions. Example: position 0 holds A with id 5 and position 1 holds B
     * with id 7. A move from 0 to 1 writes B's data to row 5 and A's data to row 7. Position 0
     * ends as B with id 5, and position 1 ends as A with id 7.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        // mContext must be an Activity whose layout contains imgb_undo, or the cast or lookup
        // below fails.
        MainActivity.isItemMoveStart = true;
        swapFromPosition = fromPosition;
        swapToPosition = toPosition;
        Log.i("sinwhod", "fromPosition = " + fromPosition + ", toPosition = " + toPosition);

        // After the swap, fromItem is the note that was at toPosition, and toItem is the note that
        // was at fromPosition.
        CustomView fromItem = mItems.get(swapFromPosition);
        CustomView toItem = mItems.get(swapToPosition);
        ImageButton imgb_undo = ((Activity) mContext).findViewById(R.id.imgb_undo);
        imgb_undo.setVisibility(View.INVISIBLE);

        // Swap the database ids of the two rows so the stored order follows the list
        MainActivity.updateDbData(
                fromItem.getTitle(),
                fromItem.getDate(),
                fromItem.getContentPreview(),
                fromItem.getContents(),
                fromItem.getFolder(),
                toItem.getDbId(),
                fromItem.getStickyBg());

        MainActivity.updateDbData(
                toItem.getTitle(),
                toItem.getDate(),
                toItem.getContentPreview(),
                toItem.getContents(),
                toItem.getFolder(),
                fromItem.getDbId(),
                toItem.getStickyBg());

        // The CustomView constructor takes preview before date and dbId before contents, unlike
        // updateDbData's argument order. The ids are crossed to match the rows just written.
        mItems.set(
                swapToPosition,
                new CustomView(
                        toItem.getTitle(),
                        toItem.getContentPreview(),
                        toItem.getDate(),
                        fromItem.getDbId(),
                        toItem.getContents(),
                        toItem.getFolder(),
                        toItem.getStickyBg()));

        mItems.set(
                swapFromPosition,
                new CustomView(
                        fromItem.getTitle(),
                        fromItem.getContentPreview(),
                        fromItem.getDate(),
                        toItem.getDbId(),
                        fromItem.getContents(),
                        fromItem.getFolder(),
                        fromItem.getStickyBg()));

        // Returning true tells the touch helper the move was accepted.
        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Looks up the cell's views once per holder. The selection callbacks only log.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final TextView txvTitle;
        public final LinearLayout llItemMain;
        public final LinearLayout llStickyBg;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txvTitle = itemView.findViewById(R.id.tvx_contents);
            llItemMain = itemView.findViewById(R.id.ll_item_main);
            llStickyBg = itemView.findViewById(R.id.ll_sticky_bg);
        }

        @Override
        public void onItemSelected() {
            Log.i("sinwhod", "onItemSelected");
        }

        @Override
        public void onItemClear() {
            Log.i("sinwhod", "onItemClear");
        }
    }

}
