/*
 * Queues cloud paint notes that replace a live local copy and inserts them in batches of up to
 * 500. merge accepts a note only when the local one exists, is not deleted and has state 1. It
 * then sets the remote state to 1 and copies recycleTime into recycleTimePre before queuing.
 * mergeDataListBuffer must run after the last merge to write the remainder.
 */
package com.oplus.cloud.sync.paintnote

import android.util.Log
import androidx.annotation.WorkerThread
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class PaintNoteUpdateStrategy : PaintNoteStrategy() {

    private val mPaintNoteList: MutableList<PaintNoteWithAttachments> = ArrayList()

    @WorkerThread
    private fun flushBuffer() {
        if (mPaintNoteList.isEmpty()) {
            return
        }

        // runBlocking holds the calling thread until every insert on the IO dispatcher finishes,
        // so the list is cleared only after all writes; this is why the method is marked
        // WorkerThread.
        runBlocking(Dispatchers.IO) {
            mPaintNoteList.forEach {
                PaintNoteRepository.insertWithoutFlushFile(it, false)
            }
        }
        mPaintNoteList.clear()
        NoteSearchManagerWrapper.notifyDataChange()
    }

    override fun mergeDataListBuffer() {
        flushBuffer()
    }

    override fun merge(remoteData: PaintNoteWithAttachments?, relatedData: PaintNoteWithAttachments?): Boolean {
        if (remoteData == null) {
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "remoteData is null")
            return false
        }

        // A null relatedData makes the first check false, so a missing local note falls through to
        // the failure log.
        if (relatedData?.paintNote?.deleted == false && relatedData.paintNote?.state == 1) {
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "PaintNoteUpdateStrategy merge over, update relatedData"
                + relatedData.paintNote.contentId + " by remoteData" + remoteData.paintNote.contentId)
            remoteData.paintNote.state = 1
            remoteData.paintNote.recycleTimePre = remoteData.paintNote.recycleTime
            mPaintNoteList.add(remoteData)
            if (mPaintNoteList.size >= 500) {
                flushBuffer()
            }
            return true
        }

        NoteLoggers.untitledLogger.error(TAG, "add or update remoteData merge failed!")
        return false
    }
}
