/*
 * Rejects a remote note whose encryptStatus contradicts its record type: status 1 on
 * hypertext_item_info, or 0 on encrypt_hypertext_item_info. It logs and returns true in those
 * cases, and returns false otherwise.
 */
package com.oplus.cloud.sync.richnote.strategy

import com.oplus.cloud.sync.richnote.RichNoteStrategy
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

/**
 * 该策略用于处理加密数据
 */
class RichNoteEncryptJudgeStrategy : RichNoteStrategy() {
    override fun merge(
        remoteData: RichNoteWithAttachments?,
        relatedData: RichNoteWithAttachments?
    ): Boolean {
        // A null status, or any status other than 0 or 1, makes the condition false.
        val encryptStatus = remoteData?.richNote?.extra?.encryptStatus
        if (!(
                encryptStatus == 1 && sysRecordType == "hypertext_item_info" ||
                    encryptStatus == 0 && sysRecordType == "encrypt_hypertext_item_info"
                )
        ) {
            return false
        }
        NoteLoggers.cloudKitLogger.w(
            "RichNoteOperator",
            "RichNoteEncryptJudgeStrategy merge over remoteData is inValid, encryptStatus=$encryptStatus, sysRecordType=$sysRecordType, localId=${remoteData!!.richNote!!.localId}"
        )
        return true
    }
}
