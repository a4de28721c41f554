/*
 * Base merge strategy for paint notes: merge rejects every note and the buffer flush does nothing,
 * while mergeEncryptField lets subclasses copy a folder's encryption flag onto a note.
 */
package com.oplus.cloud.sync.paintnote

import com.nearme.note.db.AppDatabase
import com.oplus.cloud.sync.MergeStrategy
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments

open class PaintNoteStrategy : MergeStrategy<PaintNoteWithAttachments> {

    companion object {
        const val TAG = "PaintNoteStrategy"
    }

    override fun merge(remoteData: PaintNoteWithAttachments?, relatedData: PaintNoteWithAttachments?): Boolean {
        return false
    }

    override fun mergeDataListBuffer() {
        // ignore
    }

    internal fun mergeEncryptField(data: PaintNoteWithAttachments) {
        // Queries the database on each call; if no folder matches or its flag is null, the note's
        // encrypted value is left unchanged.
        val folder = AppDatabase.getInstance().foldersDao().findByGuid(data.paintNote.folderGuid)
        val needEncrypted = folder?.encrypted
        if (needEncrypted != null) {
            data.paintNote.encrypted = needEncrypted
        }
    }
}
