/*
 * Handles a remote deletion that meets a local paint note not in state 1. The local note is not
 * deleted: it is set to state 3 and takes the remote sysVersion, which is null when remoteData is
 * null. It is then written back with its attachments at once. With no related note, or one in
 * state 1, merge logs an error and returns false.
 */
package com.oplus.cloud.sync.paintnote

import android.util.Log
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments

class PaintNoteDeleteConflictStrategy : PaintNoteStrategy() {

    override fun merge(remoteData: PaintNoteWithAttachments?, relatedData: PaintNoteWithAttachments?): Boolean {
        if (relatedData != null && relatedData.paintNote.state != 1) {
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, "PaintNoteStrategy", "PaintNoteDeleteConflictStrategy merge over, restore it id: ${relatedData.paintNote.id}")

            relatedData.paintNote.state = 3
            relatedData.paintNote.sysVersion = remoteData?.paintNote?.sysVersion
            PaintNoteRepository.update(listOf(relatedData.paintNote))
            relatedData.attachments?.let(PaintNoteRepository::updateAttachments)

            NoteSearchManagerWrapper.notifyDataChange()
            return true
        }
        NoteLoggers.cloudKitLogger.error("PaintNoteStrategy", "delete remoteData merge failed!")
        return false
    }
}
