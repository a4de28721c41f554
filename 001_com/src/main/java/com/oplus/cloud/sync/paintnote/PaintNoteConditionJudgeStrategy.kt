/*
 * Acts as a guard for paint-note merging. merge returns true without writing anything when
 * remoteData is null and false otherwise. It never reads relatedData.
 */
package com.oplus.cloud.sync.paintnote

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments

class PaintNoteConditionJudgeStrategy : PaintNoteStrategy() {

    override fun merge(remoteData: PaintNoteWithAttachments?, relatedData: PaintNoteWithAttachments?): Boolean {
        return if (remoteData != null) {
            false
        } else {
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, "PaintNoteStrategy", "PaintNoteConditionJudgeStrategy merge over, remoteData is null")
            true
        }
    }
}
