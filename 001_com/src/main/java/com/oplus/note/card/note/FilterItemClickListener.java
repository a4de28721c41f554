/*
 * Click handler for one note row in NoteSelectAdapter: records the row's id as the adapter's
 * selected note, asks the list to redraw and then reports the row to the adapter's callback.
 */
package com.oplus.note.card.note;

import android.view.View;

public final class FilterItemClickListener implements View.OnClickListener {

    public final NoteSelectAdapter adapter;

    public final SelectCardItem filterItem;

    public FilterItemClickListener(
        final NoteSelectAdapter adapter,
        final SelectCardItem filterItem,
        final int position
    ) {
        this.adapter = adapter;
        this.filterItem = filterItem;
    }

    @Override
    public final void onClick(View view) {
        final SelectCardItem filterItem = this.filterItem;
        final String noteId = filterItem.getId();
        final NoteSelectAdapter adapter = this.adapter;
        adapter.selectedNoteId = noteId;
        // Rebinding every row lets both the old and the new selection redraw; with no callback
        // set, the selection still changes.
        adapter.notifyDataSetChanged();
        NoteSelectAdapter.SelectCallback selectCallback = adapter.selectCallback;
        if (selectCallback != null) {
            selectCallback.onNoteSelected(filterItem);
        }
    }
}
