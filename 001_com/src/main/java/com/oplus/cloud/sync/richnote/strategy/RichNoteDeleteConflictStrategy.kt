/*
 * Handles a remote change that collides with a local note the operator is deleting. Unless the
 * local note is at state 1, it is set to state 3, takes the remote version numbers and is saved,
 * and the method returns true. At state 1 it logs an error and returns false.
 */
package com.oplus.cloud.sync.richnote.strategy

import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.cloud.sync.richnote.RichNoteStrategy
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

/**
 * 删除的记录做冲突处理
 */
class RichNoteDeleteConflictStrategy : RichNoteStrategy() {
    override fun merge(
        remoteData: RichNoteWithAttachments?,
        relatedData: RichNoteWithAttachments?
    ): Boolean {
        // Throws if relatedData is null; after this line it is treated as non-null.
        relatedData!!
        if (relatedData.richNote!!.state != 1) {
            DataStatisticsHelper.noteCloudOps("RichNoteOperator", "02010106", remoteData?.richNote)
            NoteLoggers.cloudKitLogger.w(
                "RichNoteOperator",
                "RichNoteDeleteConflictStrategy merge over, restore it id: ${relatedData.richNote!!.globalId}"
            )
            relatedData.richNote!!.state = 3
            // The version fields copied depend on the record type: plain copies sysVersion,
            // encrypted copies encryptSysVersion, and any other type copies both. A null
            // remoteData sets them to null.
            if (sysRecordType.equals("hypertext_item_info")) {
                relatedData.richNote!!.sysVersion = remoteData?.richNote?.sysVersion
            } else if (sysRecordType.equals("encrypt_hypertext_item_info")) {
                relatedData.richNote!!.encryptSysVersion =
                    remoteData?.richNote?.encryptSysVersion
            } else {
                relatedData.richNote!!.encryptSysVersion =
                    remoteData?.richNote?.encryptSysVersion
                relatedData.richNote!!.sysVersion = remoteData?.richNote?.sysVersion
            }
            repository.update(relatedData.richNote!!)
            NoteSearchManagerWrapper.notifyDataChange()
            return true
        } else {
            NoteLoggers.cloudKitLogger.error("RichNoteOperator", "delete remoteData merge failed!")

        }
        return false
    }
}
