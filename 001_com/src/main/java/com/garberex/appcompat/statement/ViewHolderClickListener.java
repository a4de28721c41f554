/*
 * Handles clicks on list rows, where actionId picks the adapter or dialog handler and the two
 * stored objects supply the owner (extra) and the row item (target). Each case casts both objects,
 * so the constructor's argument order, extra first and then target, must match what that case
 * expects.
 */
package com.garberex.appcompat.statement;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.statement.COUIUserStatementDialog;
import com.nearme.note.activity.richedit.mark.MarkListAdapter;
import com.nearme.note.activity.richlist.RichNoteSearchAdapter;
import com.oplus.note.data.ThirdLogMark;

// Click listener shared by several list items; actionId selects which handler receives the click.
public final class ViewHolderClickListener implements View.OnClickListener {
    public final int actionId;
    /**
     * The owner of the click: the item-click listener, the mark adapter or the search adapter,
     * depending on actionId.
     */
    public final Object extra;
    /**
     * The row-level object: a list item holder, a mark entry or a generic RecyclerView.ViewHolder.
     */
    public final Object target;

    public ViewHolderClickListener(Object extra, Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
        this.extra = extra;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                COUIUserStatementDialog.ListItemViewHolder.dispatchItemClick((COUIUserStatementDialog.OnItemClickListener) this.extra, (COUIUserStatementDialog.ListItemViewHolder) this.target, view);
                return;
            case 1:
                MarkListAdapter.onMenuClick((MarkListAdapter) this.extra, (ThirdLogMark) this.target, view);
                return;
            default:
                RichNoteSearchAdapter richNoteSearchAdapter = (RichNoteSearchAdapter) this.extra;
                // Only this case passes the holder before the adapter, and it casts the holder
                // just to RecyclerView.ViewHolder.
                RichNoteSearchAdapter.onAttachmentClick((RecyclerView.ViewHolder) this.target, richNoteSearchAdapter, view);
                return;
        }
    }
}
