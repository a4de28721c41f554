/*
 * Applies remote deletions to local paint notes that are already deleted or in state 1. merge
 * queues such notes and deletes them by id in batches of 500, and mergeDataListBuffer deletes the
 * remainder. Each note's data folder is removed at once, so its files can be gone before its row
 * is deleted.
 */
package com.oplus.cloud.sync.paintnote

import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.util.FileUtil
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments
import java.io.File

class PaintNoteDeleteStrategy : PaintNoteStrategy() {

    private val mPaintNoteList = ArrayList<PaintNoteWithAttachments>()

    override fun mergeDataListBuffer() {
        if (mPaintNoteList.isNotEmpty()) {
            PaintNoteRepository.delete(mPaintNoteList.map { it.paintNote.id })
            mPaintNoteList.clear()
            NoteSearchManagerWrapper.notifyDataChange()
        }
    }

    override fun merge(remoteData: PaintNoteWithAttachments?, relatedData: PaintNoteWithAttachments?): Boolean {
        // A missing side is logged as an error but still returns true, while a local note that is
        // neither deleted nor in state 1 returns false.
        return if (relatedData != null && remoteData != null) {
            val deleteInLocal = relatedData.paintNote.deleted || relatedData.paintNote.state == 1
            if (!deleteInLocal) {
                return false
            }
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, "RichNoteOperator", "PaintNoteDeleteStrategy merge over, delete relatedData")
            mPaintNoteList.add(relatedData)
            if (mPaintNoteList.size >= 500) {
                PaintNoteRepository.delete(mPaintNoteList.map { it.paintNote.id })
                mPaintNoteList.clear()
                NoteSearchManagerWrapper.notifyDataChange()
            }
            FileUtil.deleteDirectory(File(FileUtil.getFolderPathInData(MyApplication.getAppContext(), relatedData.paintNote.id)))
            true
        } else {
            NoteLoggers.cloudKitLogger.error("PaintNoteStrategy", "PaintNoteDeleteStrategy merge over, relatedData or remoteData is null")
            true
        }
    }
}
