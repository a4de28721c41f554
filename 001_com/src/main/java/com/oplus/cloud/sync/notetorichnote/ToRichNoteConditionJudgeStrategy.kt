package com.oplus.cloud.sync.notetorichnote

import android.util.Log
import com.oplus.cloud.sync.richnote.RichNoteStrategy
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

/**
 * First in the note-to-rich-note chain: a converted note that is missing or has no localId ends
 * the merge with nothing written; any other is passed on to the next strategy.
 */
class ToRichNoteConditionJudgeStrategy : RichNoteStrategy() {

    override fun merge(remoteData: RichNoteWithAttachments?, relatedData: RichNoteWithAttachments?): Boolean {
        if (remoteData != null && remoteData.richNote.localId.isNotEmpty()) {
            return false
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "ToRichNoteConditionJudgeStrategy merge over, remoteData is invalid")
        return true
    }
}
