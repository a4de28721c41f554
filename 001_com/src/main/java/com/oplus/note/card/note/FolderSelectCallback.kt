/*
 * Forwards choices from the select list to the panel fragment: each picked note or folder id
 * becomes the fragment's id to save and is mirrored into the search list's selection.
 */
package com.oplus.note.card.note

import com.oplus.note.repo.note.entity.FolderItem

class FolderSelectCallback(
    private val fragment: NoteSelectPanelFragment,
) : NoteSelectAdapter.SelectCallback {
    override fun onNoteSelected(noteItem: SelectCardItem) {
        fragment.saveFolderIdOrNoteId = noteItem.getId()
        fragment.searchAdapter.selectedNoteId = noteItem.getId()
    }

    override fun onFolderSelected(folder: FolderItem) {
        // Folder picks set only selectedFolderId, leaving selectedNoteId as it was.
        fragment.saveFolderIdOrNoteId = folder.guid
        fragment.searchAdapter.selectedFolderId = folder.guid
    }
}
