/*
 * Replaces a local note with its cloud record, but only when the local note exists, is not deleted
 * and has state 1; any other case is logged and returns false. The remote record itself is queued
 * after its Pre snapshots are aligned with its current values. Batches of 500 are written inside
 * merge, and the rest wait for mergeDataListBuffer.
 */
package com.oplus.cloud.sync.richnote.strategy

import android.util.Log
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.cloud.sync.richnote.RichNoteStrategy
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

class RichNoteUpdateStrategy : RichNoteStrategy() {

    private val mRichNoteList = ArrayList<RichNoteWithAttachments>()

    override fun mergeDataListBuffer() {
        if (mRichNoteList.size > 0) {
            repository.updateList(mRichNoteList)
            mRichNoteList.clear()
            NoteSearchManagerWrapper.notifyDataChange()
        }
    }

    override fun merge(remoteData: RichNoteWithAttachments?, relatedData: RichNoteWithAttachments?): Boolean {
        if (remoteData == null) {
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, "RichNoteOperator", "remoteData is null")
            return false
        }
        // A local record with a null richNote fails the deleted == false test and is rejected.
        if (relatedData != null && (relatedData.richNote?.deleted == false && relatedData.richNote.state == 1)) {
            DataStatisticsHelper.noteCloudOps(
                "RichNoteOperator",
                "02010104",
                remoteData.richNote
            )

            // 本地已有数据，更新本地数据
            NoteLoggers.cloudKitLogger.log(
                Log.DEBUG,
                "RichNoteOperator",
                "RichNoteUpdateStrategy merge over, update relatedData by remoteData"
            )
            // The remote record, not relatedData, is prepared and stored, so local field values
            // are overwritten rather than merged.
            updateText(remoteData)
            remoteData.richNote.state = 1
            // Setting each Pre snapshot equal to its current value means a later same-content
            // merge sees these fields as unchanged locally.
            remoteData.richNote.recycleTimePre = remoteData.richNote.recycleTime
            remoteData.richNote.alarmTimePre = remoteData.richNote.alarmTime

            remoteData.richNote.skinIdPre = remoteData.richNote.skinId
            //添加
            mRichNoteList.add(remoteData)
            // 下载皮肤
            SkinManager.downSkin(remoteData.richNote.skinId)
            // Flushes the buffer at 500 records and notifies search; smaller batches wait for
            // mergeDataListBuffer.
            if (mRichNoteList.size >= 500) {
                repository.updateList(mRichNoteList)
                mRichNoteList.clear()
                NoteSearchManagerWrapper.notifyDataChange()
            }
        } else {
            NoteLoggers.notesCloudLogger.error("RichNoteOperator", "add or update remoteData merge failed!")
            return false
        }
        return true
    }


}
