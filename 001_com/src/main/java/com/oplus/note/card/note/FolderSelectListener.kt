/*
 * Handles taps in the note selection list. A tap on a note or a folder stores its id on the
 * fragment as the value to save and marks it selected in the adapter. It then redraws the list,
 * runs the back animation, resets the search view and highlights the tapped row.
 */
package com.oplus.note.card.note

import com.oplus.note.repo.note.entity.FolderItem

class FolderSelectListener(private val fragment: NoteSelectPanelFragment) :
    NoteSelectAdapter2.SelectListener {
    override fun onNoteClick(noteItem: SelectCardItem) {
        fragment.saveFolderIdOrNoteId = noteItem.getId()
        fragment.noteSelectAdapter.selectedNoteId = noteItem.getId()
        fragment.noteSelectAdapter.notifyDataSetChanged()
        fragment.animateBack()
        fragment.binding?.searchView?.changeStateWithAnimation(0)
        // The row position comes from the view model's list, not the adapter; if that list is
        // null, row 0 is highlighted.
        val index = fragment.noteSelectViewModel.noteListData.value?.indexOfFirst {
            it.getId() == noteItem.getId()
        } ?: 0
        fragment.setHighLight(index)
    }

    override fun onFolderClick(folder: FolderItem) {
        fragment.saveFolderIdOrNoteId = folder.guid
        fragment.noteSelectAdapter.selectedFolderId = folder.guid
        fragment.noteSelectAdapter.notifyDataSetChanged()
        fragment.animateBack()
        fragment.binding?.searchView?.changeStateWithAnimation(0)
        val index = fragment.noteSelectViewModel.folderListData.value?.indexOfFirst {
            it.guid == folder.guid
        } ?: 0
        fragment.setHighLight(index)
    }
}
