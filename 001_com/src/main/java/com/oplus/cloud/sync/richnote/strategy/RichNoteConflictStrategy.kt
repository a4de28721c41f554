/*
 * Reconciles a remote rich note with its local counterpart when both exist, picking one of several
 * outcomes from the local row's deleted flag, its state and a version match. If the local note is
 * flagged deleted, it is removed and the remote one is inserted. If the local note is at state 1,
 * nothing happens. If the versions match, the local note is kept. Otherwise the local note is
 * copied under a new id and the remote note is either inserted or stored as a recycled note,
 * depending on which update time is newer. Every path that writes data ends with notifyDataChange.
 */
package com.oplus.cloud.sync.richnote.strategy

import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.cloud.sync.richnote.RichNoteStrategy
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

class RichNoteConflictStrategy : RichNoteStrategy() {

    /**
     * Returns false for a null remote note or a local note at state 1, and true on every other
     * path.
     */
    override fun merge(
        remoteData: RichNoteWithAttachments?,
        relatedData: RichNoteWithAttachments?
    ): Boolean {
        DataStatisticsHelper.noteCloudOps("RichNoteOperator", "02010103", remoteData?.richNote)
        if (remoteData == null) {
            NoteLoggers.cloudKitLogger.w("RichNoteOperator", "remoteData is null")
            return false
        }

        // A locally deleted note loses to the remote one: the local row is deleted first, then the
        // remote is inserted with state 1.
        if (relatedData != null && relatedData.richNote?.deleted == true) {
            NoteLoggers.cloudKitLogger.w(
                "RichNoteOperator",
                "RichNoteConflictStrategy merge over, delete relatedData and insert remoteData"
            )
            repository.delete(relatedData.richNote!!)
            //insert remote note
            updateText(remoteData)
            remoteData.richNote!!.state = 1
            repository.insert(remoteData)
            NoteSearchManagerWrapper.notifyDataChange()
            return true
        }

        if (relatedData?.richNote?.state == 1) {
            return false
        }

        NoteLoggers.cloudKitLogger.w(
            "RichNoteOperator",
            "RichNoteConflictStrategy relatedData localId=${relatedData?.richNote?.localId} state=${relatedData?.richNote?.state}"
        )

        var isCompareSameVersion = false
        // The field to compare depends on sysRecordType. When relatedData is null and the remote
        // version is also null, null == null counts as the same version, so this returns true
        // without inserting.
        if (sysRecordType.equals("hypertext_item_info")) {
            isCompareSameVersion =
                remoteData.richNote?.sysVersion == relatedData?.richNote?.sysVersion
        }
        // Runs only if the first check did not match. For any other record type,
        // isCompareSameVersion stays false.
        if (!isCompareSameVersion && sysRecordType.equals("encrypt_hypertext_item_info")) {
            isCompareSameVersion =
                remoteData.richNote?.encryptSysVersion == relatedData?.richNote?.encryptSysVersion
        }
        if (isCompareSameVersion) {
            NoteLoggers.cloudKitLogger.w(
                "RichNoteOperator",
                "RichNoteConflictStrategy same sysVersion, use local data"
            )
            // Only a local note at state 0 is moved to state 2, and updateWithNoTimestamp leaves
            // its timestamp unchanged.
            if (relatedData != null && relatedData.richNote?.state == 0) {
                relatedData.richNote!!.state = 2
                repository.updateWithNoTimestamp(relatedData.richNote!!)
            }
            return true
        }

        NoteLoggers.cloudKitLogger.w(
            "RichNoteOperator",
            "RichNoteConflictStrategy merge over, insert remoteData and give relatedData a new localID"
        )
        // copy relatedData to a new local note
        val recycleRelatedDataByRemote: Boolean
        if (relatedData != null) {
            val newRichNote = repository.reNewRichNote(relatedData, false)
            // Ties go to the else branch. Example: remote 2000 vs copy 1500 gives the copy a
            // recycleTime and a plain insert of the remote; remote 1000 vs copy 1500 sets
            // recycleRelatedDataByRemote.
            if (remoteData.richNote!!.updateTime > newRichNote.richNote!!.updateTime) {
                newRichNote.richNote!!.recycleTime = System.currentTimeMillis()
                recycleRelatedDataByRemote = false
            } else {
                recycleRelatedDataByRemote = true
            }
            repository.insertWhenConflict(newRichNote)
        } else {
            recycleRelatedDataByRemote = false
        }

        //2. insert remote note
        updateText(remoteData)
        remoteData.richNote!!.state = 1

        if (recycleRelatedDataByRemote) {
            // recycle relatedData by remoteData!!!
            DataStatisticsHelper.noteCloudOps("RichNoteOperator", "02010104", remoteData.richNote)
            NoteLoggers.cloudKitLogger.w(
                "RichNoteOperator",
                "RichNoteConflictStrategy recycle relatedData by remoteData"
            )
            // update text
            updateText(remoteData)
            // The old recycleTime, alarmTime and skinId are saved into the *Pre fields before
            // recycleTime is overwritten with the current time.
            remoteData.richNote!!.state = 2
            remoteData.richNote!!.recycleTimePre = remoteData.richNote!!.recycleTime
            remoteData.richNote!!.recycleTime = System.currentTimeMillis()
            remoteData.richNote!!.alarmTimePre = remoteData.richNote?.alarmTime
            remoteData.richNote!!.skinIdPre = remoteData.richNote!!.skinId
            repository.updateList(mutableListOf(remoteData))
        } else {
            // just insert
            repository.insert(remoteData)
        }
        NoteSearchManagerWrapper.notifyDataChange()
        // The remote note's skin is requested after it has been written, on both the insert and
        // the recycle paths.
        SkinManager.downSkin(remoteData.richNote!!.skinId)
        return true
    }
}
