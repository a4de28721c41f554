/*
 * Adds remote notes that have no local counterpart. Each note is normalised, set to state 1 and
 * queued. The queue is bulk-inserted at 500 entries or by mergeDataListBuffer, which must run
 * after the last merge to store any smaller remainder.
 */
package com.oplus.cloud.sync.richnote.strategy

import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.cloud.sync.richnote.RichNoteStrategy
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

class RichNoteNewStrategy : RichNoteStrategy() {

    private val mRichNoteList = ArrayList<RichNoteWithAttachments>()

    override fun mergeDataListBuffer() {
        if (mRichNoteList.size > 0) {
            repository.insertList(mRichNoteList)
            mRichNoteList.clear()
            NoteSearchManagerWrapper.notifyDataChange()
        }
    }

    override fun merge(
        remoteData: RichNoteWithAttachments?,
        relatedData: RichNoteWithAttachments?
    ): Boolean {
        // When a local counterpart exists, nothing is changed and false is returned.
        if (relatedData == null) {
            DataStatisticsHelper.noteCloudOps("RichNoteOperator", "02010101", remoteData?.richNote)
            remoteData!!.richNote!!.state = 1
            // The version moves to the field that matches the record type. For an encrypted
            // record, sysVersion 7 becomes encryptSysVersion 7 and sysVersion becomes null. A
            // plain record just clears encryptSysVersion.
            if (sysRecordType == "hypertext_item_info") {
                remoteData.richNote?.encryptSysVersion = null
            } else if (sysRecordType == "encrypt_hypertext_item_info") {
                remoteData.richNote?.encryptSysVersion =
                    remoteData.richNote?.sysVersion
                remoteData.richNote?.sysVersion = null
            }
            //insert into local note
            updateText(remoteData)
            // A new note starts with encryptedPre equal to encrypted.
            remoteData.richNote!!.encryptedPre = remoteData.richNote!!.encrypted
            mRichNoteList.add(remoteData)
            // The skin is requested per note while it is queued, before the row is actually
            // inserted.
            SkinManager.downSkin(remoteData.richNote!!.skinId)
            if (mRichNoteList.size >= 500) {
                repository.insertList(mRichNoteList)
                mRichNoteList.clear()
                NoteSearchManagerWrapper.notifyDataChange()
            }
            NoteLoggers.cloudKitLogger.w("RichNoteOperator", "RichNoteNewStrategy merge over")
            return true
        }
        return false
    }
}
