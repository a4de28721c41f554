/*
 * Click handler for one folder row in NoteSelectAdapter2: sets the adapter's selected folder id to
 * the folder's guid, then hands the FolderItem to the adapter's listener.
 */
package com.oplus.note.card.note;

import android.view.View;

import com.oplus.note.repo.note.entity.FolderItem;

public final class FolderSelectClickListener implements View.OnClickListener {

    public final NoteSelectAdapter2 adapter;

    public final FolderItem folder;

    public FolderSelectClickListener(
        NoteSelectAdapter2 adapter,
        FolderItem folder,
        int position
    ) {
        this.adapter = adapter;
        this.folder = folder;
    }

    @Override
    public final void onClick(View view) {
        final FolderItem folder = this.folder;
        final String folderId = folder.guid;
        final NoteSelectAdapter2 adapter = this.adapter;
        // No redraw is requested here, and if the listener is null the id is still stored.
        adapter.selectedFolderId = folderId;
        NoteSelectAdapter2.SelectListener selectListener = adapter.listener;
        if (selectListener != null) {
            selectListener.onFolderClick(folder);
        }
    }
}
