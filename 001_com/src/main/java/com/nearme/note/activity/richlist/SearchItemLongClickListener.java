/*
 * Forwards a long click on a search result to RichNoteSearchAdapter.onAudioAttachmentLongClick,
 * passing the adapter and view holder captured at construction. The handler's boolean result is
 * returned as whether the long click was consumed.
 */
package com.nearme.note.activity.richlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SearchItemLongClickListener implements View.OnLongClickListener {
    public final RichNoteSearchAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public SearchItemLongClickListener(RichNoteSearchAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        RichNoteSearchAdapter adapter = this.adapter;
        return RichNoteSearchAdapter.onAudioAttachmentLongClick(holder, adapter, view);
    }
}
