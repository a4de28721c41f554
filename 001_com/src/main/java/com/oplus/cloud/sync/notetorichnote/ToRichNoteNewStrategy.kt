/*
 * Inserts remote rich notes that have no local counterpart and batches them in memory. merge
 * resets each note to a new state and queues it. Whenever 500 notes are queued it flushes them to
 * the repository, and mergeDataListBuffer writes whatever is left. The caller must therefore call
 * mergeDataListBuffer after the last merge, or up to 499 notes stay unsaved.
 */
package com.oplus.cloud.sync.notetorichnote

import com.nearme.note.model.resetToNewState
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.cloud.sync.richnote.RichNoteStrategy
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

class ToRichNoteNewStrategy : RichNoteStrategy() {

    private val mRichNoteList = ArrayList<RichNoteWithAttachments>()

    override fun mergeDataListBuffer() {
        if (mRichNoteList.size > 0) {
            repository.insertList(mRichNoteList)
            mRichNoteList.clear()
            NoteSearchManagerWrapper.notifyDataChange()
        }
    }
    override fun merge(remoteData: RichNoteWithAttachments?, relatedData: RichNoteWithAttachments?): Boolean {
        // A non-null relatedData means a local match exists, so this strategy declines with false;
        // when relatedData is null, remoteData must be non-null or the !! throws.
        return if (null == relatedData) {
            NoteLoggers.untitledLogger.log(
                3,
                "RichNoteOperator",
                "ToRichNoteNewStrategy merge over, localId = ${remoteData!!.richNote.localId}"
            )
            remoteData.resetToNewState()
            mRichNoteList.add(remoteData)
            if (mRichNoteList.size >= 500) {
                repository.insertList(mRichNoteList)
                mRichNoteList.clear()
                NoteSearchManagerWrapper.notifyDataChange()
            }
            true
        } else {
            false
        }
    }
}
