/*
 * Binds each folder item to an rcy_item_folder row and turns a swipe into a confirm-then-delete
 * step, while moves are always refused. On Yes, the folder keys of all items except the swiped one
 * are joined into FolderActivity.folders and passed to folderUpdate. The folder's notes are then
 * deleted from the sticky table, two static flags are raised and the activity reloads its list. On
 * No, only the swiped row is rebound.
 */
package com.brisatec.stickynotes;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.stickynotes.helper.ItemTouchHelperAdapter;
import com.brisatec.stickynotes.helper.OnStartDragListener;

import java.util.ArrayList;

/**
 * Folder list adapter over mItems: one row per folder with its shown name (getTitle) and note count
 * (getContentPreview). mContext is the FolderActivity, whose folder list a confirmed swipe changes.
 */
public class RecyclerListAdapterFolder extends RecyclerView.Adapter<RecyclerListAdapterFolder.ItemViewHolder> implements ItemTouchHelperAdapter {

    public ArrayList<CustomView> mItems;
    Context mContext;

    public RecyclerListAdapterFolder(Context context, OnStartDragListener dragListener, ArrayList<CustomView> items) {
        // The list is held by reference, not copied, so changes the activity makes show here after
        // a notify.
        mItems = items;
        mContext = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcy_item_folder, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.txvFolderName.setText(mItems.get(position).getTitle());
        holder.txvFolderCount.setText(mItems.get(position).getContentPreview());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false tells ItemTouchHelper that no move took place, so rows keep their order.
        return false;
    }

    /**
     * Asks before deleting. Yes drops the folder from the list row and deletes its notes; back is
     * then refused until a folder is chosen. No or back puts the swiped row back.
     */
    @Override
    public void onItemDismiss(final int position) {
        // The cast means this adapter must be created with a FolderActivity as its context.
        final FolderActivity activity = (FolderActivity) mContext;
        DeleteDialog deleteDialog = new DeleteDialog(mContext);
        deleteDialog.setContent(mContext.getString(R.string.delete_folder_noti, mItems.get(position).getTitle()));
        deleteDialog.setPosition(position);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setDataRemoveListener(new DataRemoveListener() {
            @Override
            public void onPositiveClicked(int position) {
                // Example: with the keys default_folder, Work and Home and Work swiped at position
                // 1, this leaves [default_folder, Home], joined with SPLIT_WORD, and Work becomes
                // the delete filter.
                ArrayList<String> left = new ArrayList<>();
                for (CustomView item : mItems) {
                    left.add(item.getFolder());
                }
                // remove(int) drops by index, not by value, and returns the key removed.
                String deleted = left.remove(position);
                FolderActivity.folders = TextUtils.join(Define.SPLIT_WORD, left);
                activity.folderUpdate(FolderActivity.folders);
                // Notes are matched by the internal folder key, not by the shown name, so every
                // note in that folder goes.
                activity.db.delete("sticky", "folder = ?", new String[]{deleted});
                FolderActivity.isFolderDeleted = true;
                // The flags are raised before the reload so FolderActivity can read them when the
                // user leaves.
                FolderActivity.isFolderDataChanged = true;
                activity.loadFolderData();
            }

            @Override
            public void onNegativeClicked() {
                // Rebinding the row lets ItemTouchHelper bring the swiped view back into place.
                notifyItemChanged(position);
            }
        });
        deleteDialog.show();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder, so binding only sets text.
         */
        public final TextView txvFolderName;
        public final TextView txvFolderCount;

        public ItemViewHolder(View itemView) {
            super(itemView);
            txvFolderName = itemView.findViewById(R.id.txv_folder_name);
            txvFolderCount = itemView.findViewById(R.id.txv_folder_count);
        }
    }
}
