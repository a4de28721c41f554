/*
 * Writes a remote rich note over its related local note when the local note is neither deleted nor
 * at a non-zero version. The remote note itself is queued for the batched update, with state set
 * to 2, version cleared and each Pre field set to its current value. Full batches of 500 are
 * written at once, and mergeDataListBuffer writes the remainder.
 */
package com.oplus.cloud.sync.notetorichnote

import android.util.Log
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.cloud.sync.richnote.RichNoteStrategy
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

class ToRichNoteUpdateStrategy : RichNoteStrategy() {
    private val mRichNoteList = ArrayList<RichNoteWithAttachments>()

    override fun mergeDataListBuffer() {
        if (mRichNoteList.size > 0) {
            repository.updateList(mRichNoteList)
            mRichNoteList.clear()
            NoteSearchManagerWrapper.notifyDataChange()
        }
    }
    override fun merge(remoteData: RichNoteWithAttachments?, relatedData: RichNoteWithAttachments?): Boolean {
        // A local deletion or a non-zero local version makes merge log an error and return false,
        // and nothing is queued.
        return if (!relatedData!!.richNote.deleted && relatedData.richNote.version == 0) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "RichNoteOperator", "ToRichNoteUpdateStrategy merge over, update relatedData by remoteData")
            remoteData!!.richNote.state = 2
            remoteData.richNote.version = 0
            remoteData.richNote.alarmTimePre  = remoteData.richNote.alarmTime
            remoteData.richNote.recycleTimePre  = remoteData.richNote.recycleTime
            remoteData.richNote.skinIdPre  = remoteData.richNote.skinId
            mRichNoteList.add(remoteData)
            if (mRichNoteList.size >= 500) {
                repository.updateList(mRichNoteList)
                mRichNoteList.clear()
                NoteSearchManagerWrapper.notifyDataChange()
            }
            true
        } else {
            NoteLoggers.untitledLogger.error("RichNoteOperator", "add or update remoteData merge failed!")
            false
        }
    }
}
