/*
 * Click handler for one note row in NoteSelectAdapter2: stores the row's id as the selected note
 * and passes the row to the adapter's listener if one is set.
 */
package com.oplus.note.card.note;

import android.view.View;

public final class FilterSelectClickListener implements View.OnClickListener {

    public final NoteSelectAdapter2 adapter;

    public final SelectCardItem filterOption;

    public FilterSelectClickListener(
        NoteSelectAdapter2 adapter,
        SelectCardItem filterOption,
        int position
    ) {
        this.adapter = adapter;
        this.filterOption = filterOption;
    }

    @Override
    public final void onClick(View view) {
        SelectCardItem filterOption = this.filterOption;
        final String noteId = filterOption.getId();
        NoteSelectAdapter2 adapter = this.adapter;
        adapter.selectedNoteId = noteId;
        // Unlike the NoteSelectAdapter handler, nothing here asks the list to redraw.
        NoteSelectAdapter2.SelectListener listener = adapter.listener;
        if (listener != null) {
            listener.onNoteClick(filterOption);
        }
    }
}
