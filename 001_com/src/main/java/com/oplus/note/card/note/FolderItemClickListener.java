/*
 * Click handler for one folder row in NoteSelectAdapter: makes the folder's guid the adapter's
 * selected folder id, requests a redraw of all rows and reports the FolderItem to the callback.
 */
package com.oplus.note.card.note;

import android.view.View;

import com.oplus.note.repo.note.entity.FolderItem;

public final class FolderItemClickListener implements View.OnClickListener {

    public final NoteSelectAdapter adapter;

    public final FolderItem folder;

    public FolderItemClickListener(
        final NoteSelectAdapter adapter,
        final FolderItem folder,
        final int position
    ) {
        this.adapter = adapter;
        this.folder = folder;
    }

    @Override
    public final void onClick(View view) {
        final FolderItem folder = this.folder;
        final String folderId = folder.guid;
        final NoteSelectAdapter adapter = this.adapter;
        adapter.selectedFolderId = folderId;
        // The redraw is requested even when no callback is set; a null callback skips only the
        // report.
        adapter.notifyDataSetChanged();
        NoteSelectAdapter.SelectCallback selectCallback = adapter.selectCallback;
        if (selectCallback != null) {
            selectCallback.onFolderSelected(folder);
        }
    }
}
