/*
 * Deletes local notes that the remote side reports as deleted, in batches. Matching notes are
 * buffered and flushed to the repository and NoteInfoDBUtil whenever 500 accumulate, or when
 * mergeDataListBuffer is called. Any smaller remainder stays pending until that call. Each note's
 * data folder is deleted immediately, not batched.
 */
package com.oplus.cloud.sync.richnote.strategy

import com.nearme.note.MyApplication
import com.nearme.note.db.NoteInfoDBUtil
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.FileUtil
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.cloud.sync.richnote.RichNoteStrategy
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import java.io.File

class RichNoteDeleteStrategy : RichNoteStrategy() {

    /**
     * Shared between merge and mergeDataListBuffer, and cleared after each flush.
     */
    private val mRichNoteList = ArrayList<RichNote>()

    /**
     * Removes each buffered note by localId through NoteInfoDBUtil, after the repository deletion.
     */
    private fun deleteNote(noteInfoList: ArrayList<RichNote>) {
        noteInfoList.forEach {
            NoteInfoDBUtil.deleteNote(it.localId, false)
        }
    }

    /**
     * Flushes the leftover batch. Clearing afterwards makes a repeated call do nothing.
     */
    override fun mergeDataListBuffer() {
        if (mRichNoteList.size > 0) {
            repository.deleteList(mRichNoteList)
            deleteNote(mRichNoteList)
            mRichNoteList.clear()
            NoteSearchManagerWrapper.notifyDataChange()
        }
    }

    override fun merge(
        remoteData: RichNoteWithAttachments?,
        relatedData: RichNoteWithAttachments?
    ): Boolean {
        //delete，直接刪除本地
        if (relatedData != null && remoteData != null) {
            // Only a local note flagged deleted or at state 1 is removed; any other local note is
            // left alone and false is returned.
            if (relatedData.richNote!!.deleted || relatedData.richNote!!.state == 1) {
                DataStatisticsHelper.noteCloudOps(
                    "RichNoteOperator",
                    "02010105",
                    remoteData.richNote
                )
                NoteLoggers.cloudKitLogger.w(
                    "RichNoteOperator",
                    "RichNoteDeleteStrategy merge over, delete relatedData"
                )
                mRichNoteList.add(relatedData.richNote!!)
                // Example: the 500th added note triggers the batch delete and empties the buffer,
                // so the 501st starts a new batch.
                if (mRichNoteList.size >= 500) {
                    repository.deleteList(mRichNoteList)
                    deleteNote(mRichNoteList)
                    mRichNoteList.clear()
                    NoteSearchManagerWrapper.notifyDataChange()
                }
                // The folder is derived from the localId and deleted right away, so its files can
                // disappear before the buffered database row is removed.
                val data: File = File(
                    FileUtil.getFolderPathInData(
                        MyApplication.appContext,
                        relatedData.richNote!!.localId
                    )
                )
                FileUtil.deleteDirectory(data)
                return true
            }
            return false
        }
        NoteLoggers.cloudKitLogger.error(
            "RichNoteOperator",
            "RichNoteDeleteStrategy merge over, relatedData or remoteData is null"
        )
        // A null remote or local note is logged but still reported as true.
        return true
    }
}
