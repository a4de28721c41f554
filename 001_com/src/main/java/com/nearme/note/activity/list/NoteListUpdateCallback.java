/*
 * Forwards list-diff events to a RecyclerView adapter, shifting each position by a fixed header
 * count so positions computed over the data alone land on the right adapter rows; with one header,
 * data position 0 is notified as adapter position 1.
 */
package com.nearme.note.activity.list;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

public class NoteListUpdateCallback implements ListUpdateCallback {

    private final RecyclerView.Adapter<?> mAdapter;
    private final int mHeaderCount;

    public NoteListUpdateCallback(@NonNull RecyclerView.Adapter<?> adapter, int headerCount) {
        mAdapter = adapter;
        mHeaderCount = headerCount;
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        // Only positions are shifted; counts and payloads pass through unchanged.
        mAdapter.notifyItemRangeChanged(position + mHeaderCount, count, payload);
    }

    @Override
    public void onInserted(int position, int count) {
        mAdapter.notifyItemRangeInserted(position + mHeaderCount, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        mAdapter.notifyItemMoved(fromPosition + mHeaderCount, toPosition + mHeaderCount);
    }

    @Override
    public void onRemoved(int position, int count) {
        mAdapter.notifyItemRangeRemoved(position + mHeaderCount, count);
    }
}
