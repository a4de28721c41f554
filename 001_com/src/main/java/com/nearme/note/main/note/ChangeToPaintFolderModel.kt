/*
 * Bundles a note id, target folder, task and activity ids and a count, published through one
 * shared observable.
 */
package com.nearme.note.main.note

import com.oplus.note.data.ObservableSource
import com.oplus.note.repo.note.entity.Folder

class ChangeToPaintFolderModel(
    val noteLocalId: String?,
    val folder: Folder,
    val taskId: Int,
    val activityHashCode: Int,
    val lastPaintNoteCount: Int
) {

    companion object {
        val noteChangeToPaintFolder = ObservableSource<ChangeToPaintFolderModel>()
    }

    fun isObserveNoteRealChange(count: Int?, folder: Folder?): Boolean {
        // E.g. lastPaintNoteCount 3 matches only count 4 with an equal folder guid.
        return count != null && (lastPaintNoteCount + 1 == count) && folder?.guid == this.folder.guid
    }
}
