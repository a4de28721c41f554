/*
 * Forwards a long click to RichNoteSearchAdapter.onSecondaryLongClick, passing the adapter and
 * holder captured at construction. Its boolean result tells Android whether the long click was
 * consumed; when it is true, no plain click follows.
 */
package com.nearme.note.activity.richlist;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SearchItemSecondaryLongClickListener implements View.OnLongClickListener {
    public final RichNoteSearchAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public SearchItemSecondaryLongClickListener(RichNoteSearchAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        RichNoteSearchAdapter adapter = this.adapter;
        return RichNoteSearchAdapter.onSecondaryLongClick(holder, adapter, view);
    }
}
