/*
 * Handles remote rich notes whose title and text exactly match the related local note. merge
 * inserts nothing; it updates the local note instead. It copies the remote times and folder onto
 * the local note and reconciles the alarm, recycle and skin fields through handleConflict. It then
 * queues the local note for a batched update. Full batches of 500 are written at once, and
 * mergeDataListBuffer writes the rest, so it must follow the last merge.
 */
package com.oplus.cloud.sync.notetorichnote

import android.text.TextUtils
import android.util.Log
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.cloud.sync.richnote.RichNoteStrategy
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

class ToRichNoteSameContentStrategy : RichNoteStrategy() {

    private val mRichNoteList = ArrayList<RichNoteWithAttachments>()

    override fun mergeDataListBuffer() {
        if (mRichNoteList.size > 0) {
            repository.updateList(mRichNoteList)
            mRichNoteList.clear()
            NoteSearchManagerWrapper.notifyDataChange()
        }
    }
    override fun merge(remoteData: RichNoteWithAttachments?, relatedData: RichNoteWithAttachments?): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichNoteOperator", "ToRichNoteSameContentStrategy " +
                "remoteData localId = ${remoteData!!.richNote.localId} , globalID = ${remoteData.richNote.globalId}")
        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichNoteOperator", "ToRichNoteSameContentStrategy " +
                "relatedData localId = ${relatedData!!.richNote.localId} , globalID = ${relatedData.richNote.globalId}")
        // The hash comparison is a quick reject and TextUtils.equals confirms the match; two null
        // titles count as equal, because both hash to 0 and TextUtils.equals(null, null) is true.
        val isEqualTitle =
            ((remoteData.richNote.rawTitle?.hashCode() ?: 0) == (relatedData.richNote.rawTitle?.hashCode() ?: 0))
                    && TextUtils.equals(remoteData.richNote.rawTitle, relatedData.richNote.rawTitle)
        val isEqualContent =
            (remoteData.richNote.rawText.hashCode() == relatedData.richNote.rawText.hashCode())
                    && TextUtils.equals(remoteData.richNote.rawText, relatedData.richNote.rawText)
        return if (isEqualTitle && isEqualContent) {
            relatedData.richNote.state = 2
            relatedData.richNote.deleted = false
            // version is reset to 0 before handleConflict runs, so the final version counts the
            // fields (0 to 3) whose local value differs from its Pre value.
            relatedData.richNote.version = 0
            relatedData.richNote.updateTime = remoteData.richNote.updateTime
            relatedData.richNote.topTime = remoteData.richNote.topTime
            relatedData.richNote.folderGuid = remoteData.richNote.folderGuid
            relatedData.richNote.timestamp = System.currentTimeMillis()
            handleConflict(relatedData, remoteData)
            mRichNoteList.add(relatedData)
            if (mRichNoteList.size >= 500) {
                repository.updateList(mRichNoteList)
                mRichNoteList.clear()
                NoteSearchManagerWrapper.notifyDataChange()
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, "RichNoteOperator", "RichNoteSameContentStrategy merge over")
            true
        } else {
            false
        }
    }

    /**
     * For each of alarm time, recycle time and skin id, the code checks whether the local value
     * still equals its Pre value. If it does, both are overwritten with the remote value; if not,
     * the local value stays and version goes up by one. Example: alarmTime 5 with alarmTimePre 5
     * takes the remote alarm time. recycleTime 7 with recycleTimePre 3 stays 7 and raises version
     * to 1.
     */
    private fun handleConflict(relatedData: RichNoteWithAttachments, remoteData: RichNoteWithAttachments) {
        if ((relatedData.richNote.alarmTime == relatedData.richNote.alarmTimePre)) {
            relatedData.richNote.alarmTime = remoteData.richNote.alarmTime
            relatedData.richNote.alarmTimePre = remoteData.richNote.alarmTime
        } else {
            relatedData.richNote.version += 1
        }
        if (relatedData.richNote.recycleTime == relatedData.richNote.recycleTimePre) {
            relatedData.richNote.recycleTime = remoteData.richNote.recycleTime
            relatedData.richNote.recycleTimePre = remoteData.richNote.recycleTime
        } else {
            relatedData.richNote.version += 1
        }
        if (TextUtils.equals(relatedData.richNote.skinId, relatedData.richNote.skinIdPre)) {
            relatedData.richNote.skinId = remoteData.richNote.skinId
            relatedData.richNote.skinIdPre = remoteData.richNote.skinId
        } else {
            relatedData.richNote.version += 1
        }
    }
}
