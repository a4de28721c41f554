/*
 * Inserts remote paint notes that have no local counterpart. Each note goes through
 * mergeEncryptField, is set to state 1 and is queued. 500 queued notes are inserted at once, and
 * mergeDataListBuffer inserts the rest, so it must follow the last merge.
 */
package com.oplus.cloud.sync.paintnote

import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments

class PaintNoteNewStrategy : PaintNoteStrategy() {

    private val mPaintNoteList = ArrayList<PaintNoteWithAttachments>()

    override fun mergeDataListBuffer() {
        if (mPaintNoteList.isNotEmpty()) {
            PaintNoteRepository.insert(mPaintNoteList)
            mPaintNoteList.clear()
            NoteSearchManagerWrapper.notifyDataChange()
        }
    }

    override fun merge(remoteData: PaintNoteWithAttachments?, relatedData: PaintNoteWithAttachments?): Boolean {
        // If a local note exists or remoteData is null, merge returns false and queues nothing.
        return if (null == relatedData && remoteData != null) {
            mergeEncryptField(remoteData)

            remoteData.paintNote.state = 1
            mPaintNoteList.add(remoteData)
            if (mPaintNoteList.size >= 500) {
                PaintNoteRepository.insert(mPaintNoteList)
                mPaintNoteList.clear()
                NoteSearchManagerWrapper.notifyDataChange()
            }
            NoteLoggers.cloudKitLogger.error("PaintNoteStrategy", "PaintNoteNewStrategy merge over")
            true
        } else {
            false
        }
    }
}
