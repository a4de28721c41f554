/*
 * Merges a cloud record into its local note only when both have the same title, the same raw text
 * and the same first type-4 attachment id. On a match, merge copies the remote identity, times,
 * folder, version and extra fields onto the local record. It then reconciles the alarm, recycle,
 * skin and encryption fields against their "Pre" snapshots and queues the local record in
 * mRichNoteList. Inside merge the queue is written through repository.updateList in batches of
 * 500. Any remainder waits for mergeDataListBuffer, which writes it and then notifies search of
 * the change.
 */
package com.oplus.cloud.sync.richnote.strategy

import android.text.TextUtils
import android.util.Log
import com.nearme.note.db.AppDatabase
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.DataStatisticsHelper
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.cloud.sync.richnote.RichNoteStrategy
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.AttachmentExtra
import com.oplus.note.repo.note.entity.RichNoteExtra
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.util.NoteFeatureUtil

class RichNoteSameContentStrategy : RichNoteStrategy() {

    /**
     * Pending local records awaiting a batched write; merge fills it, and merge and
     * mergeDataListBuffer empty it after each write.
     */
    private val mRichNoteList = ArrayList<RichNoteWithAttachments>()

    /**
     * A "Pre" field holds the value last agreed with the cloud. If the current value still equals
     * it, the field was not changed locally, so the remote value replaces both; otherwise the
     * local value stays and state becomes 2. Example: alarmTime 100, alarmTimePre 100, remote 200
     * gives both 200; alarmTime 150 with alarmTimePre 100 keeps 150 and sets state 2.
     */
    private fun handleConfict(localData: RichNoteWithAttachments, remoteData: RichNoteWithAttachments) {
        if (localData.richNote.alarmTimePre != null && localData.richNote.alarmTime == localData.richNote.alarmTimePre) {
            localData.richNote.alarmTime = remoteData.richNote.alarmTime
            localData.richNote.alarmTimePre = remoteData.richNote.alarmTime
        } else {
            localData.richNote.state = 2
        }
        if (localData.richNote.recycleTimePre != null && localData.richNote.recycleTime == localData.richNote.recycleTimePre) {
            localData.richNote.recycleTime = remoteData.richNote.recycleTime
            localData.richNote.recycleTimePre = remoteData.richNote.recycleTime
        } else if (localData.richNote.deleted) {
            localData.richNote.recycleTime = remoteData.richNote.recycleTime
            localData.richNote.recycleTimePre = remoteData.richNote.recycleTime
        } else {
            localData.richNote.state = 2
        }
        // Cleared after the recycle check in every case, so the merged record leaves here not
        // marked deleted.
        localData.richNote.deleted = false

        // Unlike the alarm and recycle checks, this does not test for null: TextUtils.equals
        // treats two nulls as equal, so a null skinId with a null skinIdPre takes the remote skin.
        if (TextUtils.equals(localData.richNote.skinId, localData.richNote.skinIdPre)) {
            localData.richNote.skinId = remoteData.richNote.skinId
            localData.richNote.skinIdPre = remoteData.richNote.skinId
            SkinManager.downSkin(localData.richNote.skinId)
        } else {
            localData.richNote.state = 2
        }
    }

    /**
     * Reads the encrypted flag of the folder named by the local folderGuid. If the remote and
     * local flags differ, the local note takes the folder's flag as both current and Pre value,
     * but only when the folder is found. If the flags agree and only the snapshot differs from the
     * remote flag, just the snapshot is changed. Each change is saved at once through
     * RichNoteRepository.update, outside the batched list.
     */
    private fun handleEncryptConflict(remoteData: RichNoteWithAttachments?, relatedData: RichNoteWithAttachments?) {
        val folder = AppDatabase.getInstance().foldersDao().findByGuid(relatedData?.richNote?.folderGuid)
        val encrypted = folder?.encrypted

        when {
            remoteData?.richNote?.encrypted != relatedData?.richNote?.encrypted -> {
                if (encrypted != null) {
                    relatedData?.richNote?.encrypted = encrypted
                    relatedData?.richNote?.encryptedPre = encrypted
                    relatedData?.richNote?.let {
                        RichNoteRepository.update(it)
                    }
                }
            }
            encrypted != null && relatedData?.richNote?.encryptedPre != remoteData?.richNote?.encrypted -> {
                relatedData?.richNote?.encryptedPre = remoteData?.richNote?.encrypted!!
                relatedData?.richNote?.let {
                    RichNoteRepository.update(it)
                }
            }
        }
    }

    override fun mergeDataListBuffer() {
        // An empty buffer causes no write and no search notification.
        if (mRichNoteList.size > 0) {
            repository.updateList(mRichNoteList)
            mRichNoteList.clear()
            NoteSearchManagerWrapper.notifyDataChange()
        }
    }

    /**
     * Returns false and changes nothing when remoteData is null, when there is no local match, or
     * when title, text or type-4 attachment differ.
     */
    override fun merge(remoteData: RichNoteWithAttachments?, relatedData: RichNoteWithAttachments?): Boolean {
        if (remoteData == null) {
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, "RichNoteOperator", "remoteData is null")
            return false
        }
        if (relatedData != null) {
            // 先对比title
            val sameTitle = (remoteData.richNote.rawTitle?.hashCode() ?: 0) == (relatedData.richNote.rawTitle?.hashCode() ?: 0) &&
                TextUtils.equals(remoteData.richNote.rawTitle, relatedData.richNote.rawTitle)
            //再比较后面的内容
            val sameRawText = NoteFeatureUtil.isRawTextSame(relatedData, remoteData)
            // 比较类型为4的附件
            val remoteSignature = remoteData.attachments?.firstOrNull { it.type == 4 }
            // Only the first type-4 attachment on each side is compared; a missing one counts as
            // -1, so two notes that both lack one still match.
            val localSignature = relatedData.attachments?.firstOrNull { it.type == 4 }
            val sameSignature = (remoteSignature?.attachmentId ?: -1) == (localSignature?.attachmentId ?: -1)
            if (sameTitle && sameRawText && sameSignature) {
                // A true lrcNeedSync forces state 2 below; the result of the ASR update is not
                // used.
                val lrcNeedSync = updateLrcAttachment(remoteData, relatedData)
                updateAsrLrcAttachment(remoteData, relatedData)

                // Must be computed before updateTime is overwritten two lines below, after which
                // both sides would be equal; a missing time counts as 0, and equal times favour
                // the remote side.
                val comparison = (remoteData.richNote?.updateTime ?: 0L) >= (relatedData.richNote?.updateTime ?: 0L)
                relatedData.richNote.globalId = remoteData.richNote.globalId
                relatedData.richNote.state = if (lrcNeedSync) 2 else 1
                relatedData.richNote.updateTime = remoteData.richNote.updateTime
                relatedData.richNote.topTime = remoteData.richNote.topTime
                relatedData.richNote.folderGuid = remoteData.richNote.folderGuid
                relatedData.richNote.timestamp = System.currentTimeMillis()
                relatedData.richNote.version = remoteData.richNote.version

                // Both marks are read before speechLogInfo is replaced, so the local mark can be
                // restored.
                val localSpeechMark = relatedData.speechLogInfo?.speechMark
                val remoteSpeechMark = remoteData.speechLogInfo?.speechMark
                relatedData.richNote.extra = remoteData.richNote.extra?.updateExtraInfo(
                    relatedData.richNote.extra ?: RichNoteExtra(), comparison)
                relatedData.speechLogInfo = remoteData.speechLogInfo
                // Example: remote updateTime 100, local 200 gives comparison false, so the local
                // mark is restored and state 1 becomes 2.
                if (comparison) {
                    relatedData.speechLogInfo?.speechMark = remoteSpeechMark
                } else {
                    relatedData.speechLogInfo?.speechMark = localSpeechMark
                    if (relatedData.richNote.state == 1
                    ) {
                        relatedData.richNote.state = 2
                    }
                }

                relatedData.richNote.attachmentExtra = remoteData.richNote.attachmentExtra
                    ?.updateExtraInfo(
                        22,
                        relatedData.richNote.attachmentExtra ?: AttachmentExtra()
                    )

                // sysRecordType chooses which system version field is copied; any other value
                // copies both.
                when (sysRecordType) {
                    "hypertext_item_info" -> {
                        relatedData.richNote.sysVersion = remoteData.richNote.sysVersion
                    }

                    "encrypt_hypertext_item_info" -> {
                        relatedData.richNote.encryptSysVersion =
                            remoteData.richNote.encryptSysVersion
                    }

                    else -> {
                        relatedData.richNote.encryptSysVersion =
                            remoteData.richNote.encryptSysVersion
                        relatedData.richNote.sysVersion = remoteData.richNote.sysVersion
                    }
                }

                updateText(relatedData)

                handleConfict(relatedData, remoteData)
                handleEncryptConflict(remoteData, relatedData)
                DataStatisticsHelper.noteCloudOps(
                    "RichNoteOperator",
                    "02010102",
                    remoteData.richNote
                )
                // When the buffer reaches 500 it is written and search is notified at once;
                // smaller batches wait for mergeDataListBuffer.
                mRichNoteList.add(relatedData)
                if (mRichNoteList.size >= 500) {
                    repository.updateList(mRichNoteList)
                    mRichNoteList.clear()
                    NoteSearchManagerWrapper.notifyDataChange()
                }
                NoteLoggers.notesCloudLogger.log(Log.DEBUG, "RichNoteOperator", "RichNoteSameContentStrategy merge over")
                return true
            }
        }
        return false
    }

}
