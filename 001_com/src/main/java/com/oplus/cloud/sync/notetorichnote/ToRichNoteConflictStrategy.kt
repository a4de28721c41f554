/*
 * Resolves a conflict between a remote rich note and its related local note. It writes to the
 * repository at once and does not buffer. If the local note is flagged deleted, the remote note
 * replaces it. If the local version is non-zero, both notes are kept. In every other case merge
 * returns false and writes nothing.
 */
package com.oplus.cloud.sync.notetorichnote

import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.cloud.sync.richnote.RichNoteStrategy
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

class ToRichNoteConflictStrategy : RichNoteStrategy() {

    /**
     * relatedData must be non-null, and so must remoteData on both writing paths, because the !!
     * operators throw NullPointerException otherwise.
     */
    override fun merge(remoteData: RichNoteWithAttachments?, relatedData: RichNoteWithAttachments?): Boolean {
        when {
            relatedData!!.richNote.deleted -> {
                NoteLoggers.untitledLogger.log(
                    3,
                    "RichNoteOperator",
                    "ToRichNoteConflictStrategy merge over, delete relatedData and insert remoteData"
                )
                repository.delete(relatedData.richNote)
                remoteData!!.richNote.state = 1
                repository.insert(remoteData)
                NoteSearchManagerWrapper.notifyDataChange()
            }

            // On this path no note is dropped: the result of reNewRichNote is inserted as its own
            // row, and the remote note is inserted next to it.
            relatedData.richNote.version != 0 -> {
                NoteLoggers.untitledLogger.log(
                    3,
                    "RichNoteOperator",
                    "ToRichNoteConflictStrategy merge over, insert remoteData and give relatedData a new localID"
                )
                val copyData = repository.reNewRichNote(relatedData)
                repository.insert(copyData)
                repository.insert(remoteData!!)
                NoteSearchManagerWrapper.notifyDataChange()
            }

            else -> return false
        }
        return true
    }
}
