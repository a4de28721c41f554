/*
 * Sends rich-note operations to FeedbackLog.D.dbLog, tagging each entry "RichNote" with the note's
 * local id and text. Overloads accept a single RichNote, a RichNoteWithAttachments, a mixed list
 * or a plain message, and a null argument writes nothing.
 */
package com.nearme.note.common.feedbacklog

import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

object RichNoteFeedbackLogger {

    fun printLog(operation: FeedbackLog.Operation, data: RichNoteWithAttachments?) {
        data?.let {
            FeedbackLog.D.dbLog(operation, "RichNote", data.richNote.localId, data.richNote.text)
        }
    }

    /**
     * Elements that are neither RichNote nor RichNoteWithAttachments, nulls included, are skipped.
     * An exception while iterating stops the remaining entries and is reported through the
     * untitled logger rather than propagated.
     */
    fun printLog(operation: FeedbackLog.Operation, dataList: List<Any?>?) {
        dataList?.let {
            try {
                for (data in it) {
                    if (data is RichNote) {
                        FeedbackLog.D.dbLog(operation, "RichNote", data.localId, data.text)
                    } else if (data is RichNoteWithAttachments) {
                        FeedbackLog.D.dbLog(operation, "RichNote", data.richNote.localId, data.richNote.text)
                    }
                }
            } catch (e: Exception) {
                NoteLoggers.untitledLogger.error("printLog", e.message)
            }
        }
    }

    fun printLog(operation: FeedbackLog.Operation, data: RichNote?) {
        data?.let {
            FeedbackLog.D.dbLog(operation, "RichNote", it.localId, it.text)
        }
    }

    fun printLog(msg: String) {
        FeedbackLog.D.anyDbLog(msg)
    }

}
