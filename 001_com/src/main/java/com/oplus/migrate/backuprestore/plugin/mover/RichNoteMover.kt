/*
 * Moves rich notes between the app database and a backup directory for the backup and restore
 * plugin. On backup, the notes from the overridable query are serialized to JSON, except those
 * that are both deleted and preset, and written to backupFilePath/migrationPath. On restore, an
 * older-format backup is handled from files: pictures are copied into filesDir, thumbnail sizes
 * are written back, and the temporary copy is removed. Otherwise the JSON is parsed and each note
 * is passed to mergeRichText through the companion's backupNote callback. mergeRichText queues new
 * notes for insert and matching local notes for update, and both caches flush at 500 entries and
 * once more after parsing.
 */
package com.oplus.migrate.backuprestore.plugin.mover

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import com.nearme.note.db.AppDatabase
import com.nearme.note.db.FolderUtil
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.resetToNewState
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.AlarmUtils
import com.nearme.note.util.FileUtil
import com.nearme.note.util.NoteSearchManagerWrapper
import com.nearme.note.util.StringEncodeDecode
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.migrate.backuprestore.BackupRestoreUtil
import com.oplus.migrate.backuprestore.plugin.MigrationConstants
import com.oplus.migrate.backuprestore.plugin.NoteBackupPlugin
import com.oplus.migrate.backuprestore.plugin.NoteRestorePlugin
import com.oplus.migrate.utils.FileCopyUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.util.JsonToRichNoteConverter
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.note.repo.note.util.RichNoteJsonConverter
import com.oplus.richtext.core.node.MediaNode
import com.oplus.richtext.core.node.TextNode
import com.oplus.richtext.core.parser.HtmlStandardParser
import com.oplus.richtext.core.parser.parseHtml
import com.oplus.richtext.core.parser.toText
import com.oplus.richtext.core.parser.toTitle
import com.oplus.richtext.core.utils.removeControlChars
import com.oplus.richtext.transform.manager.htmlTransManager
import java.io.File

/**
 * Subclasses can override tag, migrationPath and getBackUpRichNote to send a different set of
 * notes through the same backup and merge logic. The two caches live on the instance and are
 * emptied only when a flush writes them.
 */
open class RichNoteMover(
    context: Context,
    backupFilePath: String,
    plugin: AbstractPlugin
) : Mover(context, backupFilePath, plugin) {
    
    companion object {
        private const val TAG = "RichNoteMover"

        /** onRestore's merge callback ([RichEditMoverDispatcher]'s default kind): a restored note is merged with the local note of its id. */
        @JvmStatic
        fun backupNote(mover: RichNoteMover, remoteRichNote: RichNoteWithAttachments): Any {
            NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onRestore ${mover.tag} merge richtext")
            // The local lookup uses the remote note's localId. A null result sends the note down
            // mergeRichText's new-note path.
            mover.mergeRichText(
                remoteRichNote,
                AppDatabase.getInstance().richNoteDao().getByLocalId(remoteRichNote.richNote.localId)
            )
            // Unit is returned only because the callback type expects Any.
            return Unit
        }

        /** A note list that could not be written as the backup's JSON (ListResultFunction 3): its code is the backup's failure. */
        @JvmStatic
        fun onPrepareWriteDataResult(mover: RichNoteMover, err: Int): Any {
            NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onBackup ${mover.tag} error, code = $err")
            // Only codes 122 and 123 are recorded as backup failures; any other code is only
            // logged.
            when (err) {
                122 -> MigrationConstants.setFailCodeAndDescription(NoteBackupPlugin, 122)
                123 -> MigrationConstants.setFailCodeAndDescription(NoteBackupPlugin, 123)
            }
            return Unit
        }
    }
    
    /**
     * Remote notes waiting to be inserted. mergeRichText fills it, and insertMergeDataToDb empties
     * it once it holds 500 entries or on an immediate flush.
     */
    private val mRichNoteCache = ArrayList<RichNoteWithAttachments>()
    /**
     * Local notes waiting to be updated, flushed the same way by updateMergeDataToDb.
     */
    private val mUpdateRichNoteCache = ArrayList<RichNoteWithAttachments>()
    
    open val tag: String = "RichNote"
    
    /**
     * By default this is the DAO query for non-encrypt notes with attachments. Subclasses can
     * return another list for onBackup.
     */
    open fun getBackUpRichNote(): List<RichNoteWithAttachments> {
        return AppDatabase.getInstance().richNoteDao().getAllNonEncryptRichNoteWithAttachmentsToBackup()
    }
    
    /**
     * The same name is used both to write the backup file and to read it back, so an override must
     * stay valid for both sides.
     */
    open val migrationPath: String
        get() {
            NoteLoggers.redNoteMigrationLogger.log(Log.DEBUG, TAG, "getMigrationPathrich_note")
            return "rich_note"
        }
    
    override fun onBackup() {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onBackup rich note table")
        val list = ArrayList<RichNoteWithAttachments>()
        getBackUpRichNote().forEach {
            // A note is dropped only when it is both deleted and preset. A deleted user note or a
            // live preset note is still backed up.
            if (!(it.richNote.deleted && it.richNote.isPreset)) {
                list.add(it)
            }
        }
        // The converter reports problems through the callback, which routes error codes to
        // onPrepareWriteDataResult. It does not report them through its return value.
        val content: String =
            RichNoteJsonConverter.richNoteListToJson(context, list) { err: Int -> onPrepareWriteDataResult(this, err) }
        val des = backupFilePath + File.separator + migrationPath
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onBackup migrationPath = $tag saveToFile, path = $migrationPath, contentSize = ${list.size}")
        // A false result from saveToFile marks the backup failed with code 121; nothing is thrown.
        val result = FileUtil.saveToFile(plugin.getFileDescriptor(des), content)
        if (!result) {
            NoteLoggers.brLogger.error(TAG, "RichNoteMover [FileUtil]saveToFile failed")
            MigrationConstants.setFailCodeAndDescription(NoteBackupPlugin, 121)
        }
    }
    
    /**
     * isNotBrSdkGenerateBackupData selects the older backup format, which is restored from files
     * instead of from the JSON at desPath.
     */
    override fun onRestore(isNotBrSdkGenerateBackupData: Boolean) {
        val desPath = backupFilePath + File.separator + migrationPath
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onRestore $tag backupFilePath = $migrationPath,isNotBrSdkGenerateBackupData=$isNotBrSdkGenerateBackupData")
        
        if (isNotBrSdkGenerateBackupData) {
            // clearTempFiles runs last because restoreOldNoteData reads its backup file from a
            // switched target path under the area that clearTempFiles deletes.
            copyOldNoteAttachments()
            restoreOldNoteData()
            clearTempFiles()
        } else {
            // A null read leaves nothing to merge, but search is still notified at the end.
            val json = FileUtil.getContentFromFile(plugin.getFileDescriptor(desPath))
            if (json != null) {
                // Each parsed note goes through backupNote, which merges it and may flush a full
                // batch. Codes 124 and 125 mark the restore failed, and other codes are only
                // logged.
                val list = JsonToRichNoteConverter.jsonToRichNoteList(json, { err: Int ->
                    NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onRestore $tag error, code = $err")
                    when (err) {
                        124 -> MigrationConstants.setFailCodeAndDescription(NoteRestorePlugin, 124)
                        125 -> MigrationConstants.setFailCodeAndDescription(NoteRestorePlugin, 125)
                    }
                }) { remoteRichNote: RichNoteWithAttachments -> backupNote(this, remoteRichNote) }
                // The final flushes pass immediate = true, so partial batches under 500 are
                // written too. Alarms are reset after both flushes so they see the merged notes.
                if (list != null && list.isNotEmpty()) {
                    insertMergeDataToDb(true)
                    updateMergeDataToDb(true)
                    AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.NOTE)
                }
            }
        }
        // Search is notified on both restore paths, whatever the outcome above.
        NoteSearchManagerWrapper.notifyDataChange()
    }
    
    /**
     * 恢复旧版本的备份图片
     */
    private fun copyOldNoteAttachments() {
        // The result of restoreAppData is only logged, so the copy into filesDir runs even when it
        // reports failure.
        val src = backupFilePath + File.separator + "picture"
        val dest = Checker.getSwitchedTargetPath(context, src)
        val result = plugin.restoreAppData(src, dest)
        NoteLoggers.redNoteMigrationLogger.log(Log.DEBUG, TAG, "copyOldNoteAttachments restoreAppData src=${src}, dest=${dest}, result=${result}")
        FileUtil.copyFiles(File(dest), context.filesDir)
        NoteLoggers.redNoteMigrationLogger.log(Log.DEBUG, TAG, "copyOldNoteAttachments copy $dest to ${context.filesDir}")
    }
    
    private fun clearTempFiles() {
        // Removes the switched target of backupFilePath as a whole, after the old-format restore
        // has read from it.
        val des = Checker.getSwitchedTargetPath(context, backupFilePath)
        FileUtil.deleteFile(File(des))
        NoteLoggers.redNoteMigrationLogger.log(Log.VERBOSE, TAG, "clearTempFiles tempPath =$des")
    }
    
    private fun moveOpsRecord(remoteData: RichNoteWithAttachments?): String {
        // Builds a log summary without note contents: only the first 8 characters of the id, plus
        // the title length, text length and attachment count. A null remoteData prints nulls.
        return "remoteData = id: ${remoteData?.richNote?.localId?.let { it.take(8) }} " +
                "titleLength:${remoteData?.richNote?.title?.length} " +
                "textCount:${remoteData?.richNote?.text?.length} " +
                "attachmentSize:${remoteData?.attachments?.size}"
    }
    
    /**
     * 恢复旧版本的备份数据
     */
    private fun restoreOldNoteData() {
        // The backup file name is decoded at run time and then mapped through
        // getSwitchedTargetPath.
        val restoreFilePath =
            Checker.getSwitchedTargetPath(
                context,
                backupFilePath + File.separator + StringEncodeDecode.decode("T25lUGx1c05vdGUueG1s")
            )
        NoteLoggers.redNoteMigrationLogger.log(Log.VERBOSE, TAG, "restoreOldNoteData restoreFilePath=$restoreFilePath")
        val bundle = BackupRestoreUtil.parseOldBackupFile(restoreFilePath)
        // Attachments are restored only when parsing flags the bundle as old note backup data.
        if (bundle.getBoolean("IS_OLD_NOTE_BACKUP_DATA")) {
            restoreOldBackupAttachment(bundle)
        }
    }
    
    /**
     * 恢复旧版本的备份图片
     * @param bundle Bundle
     *
     * 逐张恢复缩略图，并更新附件的宽高
     */
    private fun restoreOldBackupAttachment(bundle: Bundle) {
        val destDir = context.filesDir.absolutePath
        // Each entry has the form item@attachId: the part before the first @ names a folder under
        // filesDir, and the part after it names the picture. For example, "abc@123" copies
        // picture/123 from the backup to filesDir/abc/123_thumb.png.
        val attachmentList = bundle.getStringArrayList("noteAttachments")
        if (attachmentList == null || attachmentList.isEmpty()) return
        val size = attachmentList.size
        for (i in 0 until size) {
            val it = attachmentList[i]
            val item = it.split("@")[0]
            val attachId = it.split("@")[1]
            val src = backupFilePath + "/picture" + "/" + attachId
            val destFile = File(destDir + File.separator + item + File.separator + attachId + "_thumb.png")
            // Canonical paths stop entries containing .. from landing outside the backup picture
            // folder or filesDir. Such entries are skipped and do not end the loop.
            if (!isInsideDir(backupFilePath + "/picture", File(src)) || !isInsideDir(destDir, destFile)) {
                NoteLoggers.redNoteMigrationLogger.log(Log.DEBUG, TAG, "restoreOldBackupAttachment skip invalid attachment path")
                continue
            }
            val srcFile = plugin.getFileDescriptor(src)
            FileCopyUtils.createFile(destFile)
            FileCopyUtils.copyFile(srcFile, destFile)
            // The thumbnail is decoded only to read its size; if decoding fails the result is null
            // and the attachment is skipped.
            val options = BitmapFactory.decodeFile(destFile.absolutePath) ?: continue
            val width = options.width
            val height = options.height
            // The thumbnail's decoded width and height are stored against attachId in the
            // repository.
            RichNoteRepository.updateAttachWidthAndHeight(attachId, width, height)
        }
    }
    
    /**
     * The separator is appended before startsWith, so a sibling path such as /a/picture2 does not
     * match the base /a/picture. A target equal to the base itself also returns false.
     */
    private fun isInsideDir(baseDir: String, target: File): Boolean {
        val basePath = File(baseDir).canonicalPath
        val targetPath = target.canonicalPath
        return targetPath.startsWith(basePath + File.separator)
    }
    
    /**
     * 将待恢复的数据写入数据库
     */
    private fun insertMergeDataToDb(immediate: Boolean = false) {
        val repository = RichNoteRepository
        // With && binding tighter than ||, this flushes at 500 queued notes, or on an immediate
        // request when anything is queued. An empty cache is never written.
        if (mRichNoteCache.size >= 500 || immediate && mRichNoteCache.isNotEmpty()) {
            repository.insertList(mRichNoteCache)
            mRichNoteCache.clear()
            // Search is notified after each written batch, not once per note.
            NoteSearchManagerWrapper.notifyDataChange()
        }
    }
    
    /**
     * 合并待插入的richNote数据
     */
    private fun mergeRichText(remoteData: RichNoteWithAttachments?, relatedData: RichNoteWithAttachments?) {
        // Compares a restored note with the local note that has the same localId. With no local
        // note, or when any compared field differs, the remote note is reset, its text rebuilt and
        // it is queued for insert. When all fields match, the local note is kept, possibly
        // revived, refreshed with remote speech and lrc data, and queued for update.
        val brLogger = NoteLoggers.brLogger
        brLogger.log(Log.DEBUG, TAG, "mergeRichText ${moveOpsRecord(remoteData)}")
        if (relatedData == null) {
            val redNoteLogger = NoteLoggers.redNoteMigrationLogger
            redNoteLogger.log(Log.DEBUG, "RichNoteOperator", "migration merge richtext, remoteData = ${remoteData?.richNote?.globalId}")
            // 重置id和创建更新时间
            remoteData!!.resetToNewState()
            // Text and title are rebuilt from rawText before the note is queued, so the stored
            // plain text matches the restored content.
            updateText(remoteData)
            SkinManager.downSkin(remoteData.richNote.skinId)
            mRichNoteCache.add(remoteData)
            // This call is not immediate, so it writes only when the cache reaches 500; onRestore
            // flushes the rest.
            insertMergeDataToDb()
        } else {
            // rawTitle hash codes are compared first as a quick reject. TextUtils.equals then
            // treats two null titles as equal.
            val sameGuid = remoteData!!.richNote.rawTitle.hashCode() == relatedData.richNote.rawTitle.hashCode() &&
                    TextUtils.equals(remoteData.richNote.rawTitle, relatedData.richNote.rawTitle)
            val sameText = NoteFeatureUtil.isRawTextSame(relatedData, remoteData)
            val sameAlarm = remoteData.richNote.alarmTime == relatedData.richNote.alarmTime
            val sameSkin = remoteData.richNote.skinId == relatedData.richNote.skinId
            val sameFolder = remoteData.richNote.folderGuid == relatedData.richNote.folderGuid
            
            // topEqual compares only pinned status: both zero or both positive. For example,
            // topTime values of 100 and 200 still count as equal.
            val topEqual = remoteData.richNote.topTime == 0L && relatedData.richNote.topTime == 0L ||
                    remoteData.richNote.topTime > 0L && relatedData.richNote.topTime > 0L
            
            // Takes the first attachment of type 4 on each side, or -1 when there is none, so two
            // notes without one compare equal.
            val remoteDoodleIdEqual = remoteData.attachments
                ?.firstOrNull { it.type == 4 }?.attachmentId ?: -1
            val localDoodleIdEqual = relatedData.attachments
                ?.firstOrNull { it.type == 4 }?.attachmentId ?: -1
            val sameDoodle = remoteDoodleIdEqual == localDoodleIdEqual
            
            // destEncrypted holds when the local folder reports encrypt flag 1 and is not
            // FOLDER_GUID_ENCRYPTED. In that case a deleted local note is never revived.
            val destEncrypted = FolderUtil.getFolderEncrypt(relatedData.richNote.folderGuid) == 1 &&
                    relatedData.richNote.folderGuid != FolderInfo.FOLDER_GUID_ENCRYPTED
            val redNoteLogger = NoteLoggers.redNoteMigrationLogger
            redNoteLogger.log(Log.DEBUG, TAG, "sameDoodle = $sameDoodle")
            if (sameGuid && sameText &&
                sameAlarm && sameSkin && sameFolder &&
                topEqual && sameDoodle
            ) {
                // A remote note that is deleted or has a recycle time never revives the local one.
                // Only a live remote note can restore a deleted or recycled local match.
                val restoreDeletedData = if (remoteData.richNote.deleted ||
                    remoteData.richNote.recycleTime != 0L
                ) {
                    false
                } else if (relatedData.richNote.recycleTime > 0L || relatedData.richNote.deleted) {
                    if (destEncrypted) {
                        false
                    } else {
                        // Revival sets state 2, clears recycle time and the deleted flag, zeroes
                        // both encrypted fields, and queues the note for update at once.
                        relatedData.richNote.state = 2
                        relatedData.richNote.recycleTime = 0L
                        relatedData.richNote.deleted = false
                        relatedData.richNote.encrypted = 0
                        relatedData.richNote.encryptedPre = 0
                        
                        mUpdateRichNoteCache.add(relatedData)
                        updateMergeDataToDb()
                        true
                    }
                } else false
                
                // Speech marks and the combined card are copied from the remote note only when its
                // updateTime is strictly newer; a missing time counts as 0.
                when {
                    (remoteData.richNote?.updateTime ?: 0L) > (relatedData.richNote?.updateTime ?: 0L) -> {
                        relatedData.speechLogInfo?.speechMark =
                            remoteData.richNote?.extra?.speechLogExtra?.markList
                        
                        relatedData.speechLogInfo?.combinedCard =
                            remoteData.richNote?.extra?.speechLogExtra?.entityGroup
                    }
                }
                // The lrc helpers use >= instead, so equal update times still take the remote
                // attachments.
                updateLrcAttachment(remoteData, relatedData)
                updateAsrLrcAttachment(remoteData, relatedData)
                
                mUpdateRichNoteCache.add(relatedData)
                updateMergeDataToDb()
                redNoteLogger.log(Log.DEBUG, TAG, "mergeRichText same and use local data, restoreDeletedData $restoreDeletedData")
            } else {
                redNoteLogger.log(Log.DEBUG, TAG, "mergeRichText reNewRichNote from remote data")
                // 如果有内容被改变了，需要重新生成id和更新时间
                remoteData.resetToNewState()
                updateText(remoteData)
                SkinManager.downSkin(remoteData.richNote.skinId)
                // changeId is computed after resetToNewState, so it reflects whether the reset
                // gave the note a different localId. reNewRichNote receives that flag.
                val changeId = remoteData.richNote.localId != relatedData.richNote.localId
                mRichNoteCache.add(RichNoteRepository.reNewRichNote(remoteData, changeId))
                insertMergeDataToDb()
            }
        }
    }
    
    /**
     * 更新本地保存的lrc数据
     * @param remoteData RichNoteWithAttachments
     * @param localData RichNoteWithAttachments
     */
    private fun updateLrcAttachment(
        remoteData: RichNoteWithAttachments,
        localData: RichNoteWithAttachments
    ) {
        // When the remote note is at least as new, the local attachment list is copied, the old
        // lrc is removed, and the remote lrc is added if present. A null local list stays null.
        val newLrc = remoteData.lrcAttachment
        val oldLrc = localData.lrcAttachment
        if (remoteData.richNote.updateTime >= localData.richNote.updateTime) {
            val newAttachments = localData.attachments?.toMutableList()
            newAttachments?.remove(oldLrc)
            newLrc?.let { newAttachments?.add(it) }
            localData.attachments = newAttachments
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "replace lrc attachment with:${newLrc?.attachmentId}")
        } else {
            NoteLoggers.cloudKitLogger.log(Log.DEBUG, TAG, "not replace lrc attachment")
        }
    }
    
    private fun updateAsrLrcAttachment(
        remoteData: RichNoteWithAttachments,
        localData: RichNoteWithAttachments
    ) {
        // For each local identify-voice attachment, finds the remote one with the same
        // attachmentId and the remote ASR lrc that its extra.asrAttachId names. Only when both are
        // found is the local pair swapped for the remote pair.
        if (remoteData.richNote.updateTime >= localData.richNote.updateTime) {
            val newAttachments = localData.attachments?.toMutableList()
            var needUpdateAttachments = false
            val identifyVoiceAttachments = remoteData.identifyVoiceAttachments
            val aslLrcAttachments = remoteData.ASRLrcAttachments
            val oldIdentifyVoiceAttachments = localData.identifyVoiceAttachments
            val oldAslLrcAttachments = localData.ASRLrcAttachments
    
            oldIdentifyVoiceAttachments?.forEach { oldIdentity ->
                val newIdentify = identifyVoiceAttachments?.firstOrNull {
                    it.attachmentId == oldIdentity.attachmentId
                }
                val removeLrcAttach = oldAslLrcAttachments?.firstOrNull { asl ->
                    asl.attachmentId == oldIdentity.extra?.asrAttachId
                }
                val addLrcAttach = aslLrcAttachments?.firstOrNull { asr ->
                    asr.attachmentId == newIdentify?.extra?.asrAttachId
                }
                if (newIdentify != null && addLrcAttach != null) {
                    needUpdateAttachments = true
                    newAttachments?.remove(oldIdentity)
                    newAttachments?.add(newIdentify)
                    newAttachments?.remove(removeLrcAttach)
                    newAttachments?.add(addLrcAttach)
                    //由于已经从附件中移除了,所以单独处理下
                    RichNoteRepository.updateAttachment(newIdentify)
                    NoteLoggers.redNoteMigrationLogger.log(Log.DEBUG, TAG, "updateAsrLrcAttachment remove lrc ${removeLrcAttach?.attachmentId} then add ${addLrcAttach.attachmentId}")
                }
            }
            // localData.attachments is replaced only when at least one pair was swapped; otherwise
            // the original list object stays.
            if (needUpdateAttachments) {
                localData.attachments = newAttachments
            }
        }
    }
    
    /**
     * 将待更新的richNote数据写入数据库
     */
    private fun updateMergeDataToDb(immediate: Boolean = false) {
        // Uses the same batching rule as insertMergeDataToDb: 500 queued notes, or an immediate
        // request with a non-empty cache.
        if (mUpdateRichNoteCache.size >= 500 || immediate && mUpdateRichNoteCache.isNotEmpty()) {
            val repository = RichNoteRepository
            repository.updateList(mUpdateRichNoteCache)
            mUpdateRichNoteCache.clear()
            NoteSearchManagerWrapper.notifyDataChange()
        }
    }
    
    /**
     * 转换为原文内容，更新text和title
     * @param data RichNoteWithAttachments
     */
    private fun updateText(data: RichNoteWithAttachments) {
        // Builds plain text from rawText converted to HTML. Text nodes of level 1 or any level
        // other than 2 are appended; level 2 and media nodes add nothing.
        val text = StringBuilder()
        HtmlStandardParser.parse(htmlTransManager.convertToHtml(data.richNote.rawText))
            .forEach {
                when (it) {
                    is TextNode -> when (it.level) {
                        1 -> {
                            val content = SpannableStringBuilder(it)
                            text.append(content)
                        }
                        // level为2的文本节点不计入
                        2 -> {}
                        else -> {
                            val content = SpannableStringBuilder(it)
                            text.append(content)
                        }
                    }
                    is MediaNode -> {}
                }
            }
        // If nothing was collected, text falls back to rawText parsed directly. Either way,
        // control characters are stripped afterwards.
        if (text.isEmpty()) {
            data.richNote.text = data.richNote.rawText.parseHtml().toText()
        } else {
            data.richNote.text = text.toString()
        }
        data.richNote.text = data.richNote.text.removeControlChars()
        // The title is rebuilt only when rawTitle is set; otherwise the existing title is kept.
        if (data.richNote.rawTitle != null) {
            data.richNote.title = data.richNote.rawTitle!!.parseHtml().toTitle()
        }
    }
}
