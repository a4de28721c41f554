/*
 * Long-press handler for folder rows with two modes. In edit mode it starts a drag through the
 * adapter's ItemTouchHelper, but only from a row with a visible drag icon. Otherwise it logs, runs
 * the adapter's long-press callback to enter selection mode, and toggles the pressed row.
 */
package com.oplus.note.notebook.internal;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.oplus.note.logger.NoteLoggers;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final FolderListAdapter adapter;
    public final FolderListAdapter.NormalViewHolder holder;

    public ItemLongClickListener(FolderListAdapter folderListAdapter, FolderListAdapter.NormalViewHolder itemViewHolder) {
        this.adapter = folderListAdapter;
        this.holder = itemViewHolder;
    }

    @Override
    public final boolean onLongClick(View v) {
        FolderListAdapter folderListAdapter = this.adapter;
        boolean checkable = folderListAdapter.getEditMode();
        FolderListAdapter.NormalViewHolder itemViewHolder = this.holder;
        if (checkable) {
            View view = itemViewHolder.getDragIcon();
            // 0 is View.VISIBLE, so a missing or hidden drag icon, or a null helper, makes the
            // press do nothing.
            if (view != null && view.getVisibility() == 0) {
                ItemTouchHelper itemTouchHelper = folderListAdapter.itemTouchHelper;
                if (itemTouchHelper != null) {
                    itemTouchHelper.startDrag(itemViewHolder);
                }
            }
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "NotebookRecyclerAdapter", "enter checkable state: " + itemViewHolder);
            // The row's position is taken before the long-press callback runs, and that value is
            // what toggleSelected receives.
            int bindingAdapterPosition = itemViewHolder.getBindingAdapterPosition();
            // Marks the holder as not recyclable while the adapter switches into selection mode.
            itemViewHolder.setIsRecyclable(false);
            folderListAdapter.getOnItemLongPress().invoke();
            FolderListAdapter.toggleSelected(folderListAdapter, bindingAdapterPosition);
        }
        // Both branches return true, which consumes the long press so no ordinary click follows
        // it.
        return true;
    }
}
