/*
 * Moves paint notes and their attachment folders into and out of a backup location opened through
 * the backup plugin. Backup loads every note eligible for backup and writes each record as JSON
 * into its own attachment folder. It then zips that folder to <id>.zip under the paint_note
 * subdirectory, and finally writes file_list.json with the IDs whose zip succeeded. Restore reads
 * that list and unzips each ID into a temp folder under the attachment root. After parsing the
 * JSON it inserts the note as new, revives a recycled local copy, or inserts a renewed copy,
 * depending on what exists locally. Failures are reported as fail codes on the plugins rather than
 * thrown, and the temp folder is deleted after all IDs are handled.
 */
package com.oplus.migrate.backuprestore.plugin.mover

import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.model.resetToNewState
import com.nearme.note.util.FileUtil
import com.oplus.backup.sdk.component.plugin.AbstractPlugin
import com.oplus.migrate.backuprestore.plugin.MigrationConstants.setFailCodeAndDescription
import com.oplus.migrate.backuprestore.plugin.NoteBackupPlugin
import com.oplus.migrate.backuprestore.plugin.NoteRestorePlugin
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments
import com.oplus.note.repo.note.util.PaintNoteJsonConverter
import com.oplus.note.repo.note.util.PaintNoteRenewer
import java.io.File
import java.io.IOException
import kotlinx.coroutines.runBlocking

/**
 * 以“备份基础目录 + 迁移目录(paint_note)”为根目录：
 * - 备份：生成 `file_list.json` 记录可恢复的 ID；每个 ID 打包为 `<id>.zip`（内容为附件目录 + 根 json）。
 * - 恢复：先读 `file_list.json`，再逐个解压到临时目录（位于 PaintAttachment.rootDirPath/temp），
 *         按本地/远端差异做冲突处理（新建/恢复回收态/重命名），恢复完成后清理临时目录。
 */
class PaintNoteMover(
    context: Context,
    backupFilePath: String,
    plugin: AbstractPlugin
) : Mover(context, backupFilePath, plugin) {

    /**
     * Backup writes these file names and restore looks them up, so both sides rely on the same
     * values.
     */
    companion object {
        private const val TAG = "PaintNoteMover"

        // 备份目录内生成的“根 JSON 文件名”（单个 PaintNoteWithAttachments 的序列化）
        private const val DB_ITEM_FILE_NAME = "paint_note_with_attachment.json"

        // 备份目录内的“已备份的可恢复 ID 列表”
        private const val FILE_LIST_FILE_NAME = "file_list.json"
    }

    /**
     * 把本次恢复的“临时解压目录”内容，搬到正式附件目录（PaintAttachment.rootDirPath/<id>）。
     * @param tempUnzipDir 该条目的临时解压目录
     * @param noteId 目标 ID（作为附件目录名）
     * @return true 成功，false 失败
     */
    private fun copyRestoredAttachments(
        tempUnzipDir: String,
        noteId: String
    ): Boolean {
        // The target folder is <attachment root>/<noteId>, where noteId comes from parsed backup
        // JSON rather than from local data.
        val rootDir = File(PaintAttachment.rootDirPath)
        val targetDir = File(rootDir, noteId)
        // Rejects IDs whose resolved path equals or escapes the root; an empty ID resolves to the
        // root itself, and "../x" resolves to a sibling of the root, so both fail here.
        if (!isInsideDir(rootDir, targetDir)) {
            NoteLoggers.brLogger.log(
                Log.DEBUG,
                TAG,
                "copyRestoredAttachments invalid note id: $noteId"
            )
            NoteRestorePlugin.setFailCodeAndDescription(146)
            return false
        }
        // Clearing an existing folder first means the target ends up holding only files from this
        // backup.
        if (targetDir.exists()) {
            // 已有旧目录则先清空，避免混杂
            FileUtil.deleteDirectory(targetDir.absolutePath)
        }
        // After the deletion above the folder normally no longer exists, so mkdirs runs; its false
        // result is the only failure path besides the containment check.
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            NoteLoggers.brLogger.log(
                Log.DEBUG,
                TAG,
                "copyRestoredAttachments mkdir failed: ${targetDir.absolutePath}"
            )
            NoteRestorePlugin.setFailCodeAndDescription(146)
            return false
        }
        // 从临时目录整体拷贝到正式目录
        FileUtil.copyFiles(File(tempUnzipDir), targetDir)
        // 删除备份时遗留的根 JSON
        File(targetDir, DB_ITEM_FILE_NAME).delete()
        return true
    }

    /**
     * 判断 target 是否位于 baseDir 之下（不含 baseDir 本身）
     */
    private fun isInsideDir(baseDir: File, target: File): Boolean {
        // canonicalPath resolves "..", "." and symlinks, so the comparison is between real
        // locations; it can throw IOException, which reaches the caller.
        val basePath = baseDir.canonicalPath
        val targetPath = target.canonicalPath
        // Appending the separator blocks prefix look-alikes: with base /r/paint, target
        // /r/paint2/x starts with "/r/paint" but not with "/r/paint/".
        return targetPath != basePath && targetPath.startsWith(basePath + File.separator)
    }

    /**
     * 读取所有“可备份”的画笔便签（已加载附件）
     */
    @WorkerThread
    private fun getBackUpPaintNote(): List<PaintNoteWithAttachments> {
        // Called synchronously from onBackup, which therefore must itself run off the main thread.
        return PaintNoteRepository.getAllPaintNoteWithAttachmentsForBackup()
    }

    /**
     * 迁移目录名
     */
    private fun getMigrationPath(): String {
        // Both onBackup and onRestore build their paths from this name, so a backup is only found
        // if the two agree.
        return "paint_note"
    }

    /**
     * 单个画笔便签的备份：把附件目录和数据库根 json 打包到 `<backupDir>/<id>.zip`
     */
    private fun innerBackup(item: PaintNoteWithAttachments, backupDir: String): Boolean {
        // Example with id "42": the zip goes to <backupDir>/42.zip, the folder zipped is
        // <root>/42, and the JSON is written as <root>/42/paint_note_with_attachment.json.
        val id = item.paintNote.id
        val saveFilePath = backupDir + File.separator + id + ".zip"
        val needBackupDir = PaintAttachment.rootDirPath + File.separator + id
        val needBackupDBItemFilePath = needBackupDir + File.separator + DB_ITEM_FILE_NAME

        // 1) 把该条数据的根记录写为 JSON 文件（放在该 ID 附件目录下）
        val itemJson = kotlin.runCatching {
            PaintNoteJsonConverter.paintNoteToJson(item)
        }.onFailure {
            NoteLoggers.brLogger.errorWithThrowable(TAG, "innerBackup: paintNoteToJson failed.", it)
            NoteBackupPlugin.setFailCodeAndDescription(133)
        }.getOrNull() ?: return false

        // The JSON is placed inside the attachment folder so that the zip step picks it up with
        // the attachments.
        val dbItemFile = File(needBackupDBItemFilePath)
        if (!FileUtil.saveToLocalFile(dbItemFile, itemJson)) {
            NoteLoggers.brLogger.d(TAG, "innerBackup: [FileUtil]saveToFile failed")
            NoteBackupPlugin.setFailCodeAndDescription(134)
            return false
        }

        // 2) 将该 ID 目录下的所有内容压缩到 <id>.zip
        if (!FileUtil.zipFilesAtPath(needBackupDir, plugin.getFileDescriptor(saveFilePath), false)) {
            NoteLoggers.brLogger.d(TAG, "innerBackup: [FileUtil]zipToFile failed")
            NoteBackupPlugin.setFailCodeAndDescription(135)
            return false
        }

        // 3) 清理临时根 JSON
        dbItemFile.delete()

        NoteLoggers.brLogger.d(TAG, "innerBackup: move item $id finished.")
        return true
    }

    /**
     * 将指定 ID 的画笔便签恢复到本地；
     * @param backUpId 待恢复的画笔便签 ID
     * @param needRestoreDir zip 所在目录（备份目录下的 paint_note）
     * @param cacheDir 临时解压根目录（ <附件根>/temp ）
     */
    @Throws(IOException::class)
    private fun innerRestore(
        backUpId: String,
        needRestoreDir: String,
        cacheDir: String
    ) {
        // Example: backUpId "42" with cacheDir <root>/temp gives the zip <needRestoreDir>/42.zip
        // and unpacks into <root>/temp/42.
        val backUpTargetPath = needRestoreDir + File.separator + backUpId + ".zip"
        val uppackTargetPath = cacheDir + File.separator + backUpId
        // The ID comes from file_list.json, so it is checked before anything is written; an ID
        // like "../x" would unpack outside the temp folder.
        if (!isInsideDir(File(cacheDir), File(uppackTargetPath))) {
            NoteLoggers.brLogger.log(Log.DEBUG, TAG, "innerRestore invalid paintNoteId=$backUpId")
            NoteRestorePlugin.setFailCodeAndDescription(142)
            return
        }
        // 1) 解压 <id>.zip 到临时目录 <id>/
        val isUnzipSuccess = FileUtil.unzipFileToPath(
            plugin.getFileDescriptor(backUpTargetPath),
            uppackTargetPath
        )
        if (!isUnzipSuccess) {
            NoteLoggers.brLogger.log(Log.DEBUG, TAG, "innerRestore paint notes unzip failed, paintNoteId=$backUpId")
            NoteRestorePlugin.setFailCodeAndDescription(142)
            return
        }

        // 2) 读取 <id>/paint_note_with_attachment.json
        val dbItemJsonFilePath =
            uppackTargetPath + File.separator + DB_ITEM_FILE_NAME
        // A missing file and an empty file are treated alike and both end with code 143.
        val dbItemJson = FileUtil.getContentFromPath(dbItemJsonFilePath)
        if (dbItemJson.isNullOrEmpty()) {
            NoteLoggers.brLogger.log(Log.DEBUG, TAG, "innerRestore:  item $backUpId failed, content is empty")
            NoteRestorePlugin.setFailCodeAndDescription(143)
            return
        }

        // 3) 反序列化为 PaintNoteWithAttachments
        val parseNote = runCatching {
            PaintNoteJsonConverter.jsonToPaintNote(dbItemJson)
        }.onFailure {
            NoteLoggers.brLogger.errorWithThrowable(TAG, "innerRestore: item $backUpId parse json failed.", it)
            NoteRestorePlugin.setFailCodeAndDescription(144)
        }.getOrNull()
        if (parseNote == null) {
            NoteLoggers.brLogger.log(Log.DEBUG, TAG, "innerRestore: item $backUpId failed, item is null")
            NoteRestorePlugin.setFailCodeAndDescription(144)
            return
        }

        // 4) 查询本地是否存在同 ID 数据
        val existingNote = runBlocking { PaintNoteRepository.queryBy(parseNote.paintNote.id) }

        // 5) 本地不存在 → 作为“新增”恢复
        if (existingNote == null) {
            NoteLoggers.brLogger.log(Log.DEBUG, TAG, "innerRestore: no local item, reNew as new note")
            // The record is passed through resetToNewState before it is inserted.
            parseNote.resetToNewState()

            val insertOk = insertPaintNote(parseNote, backUpId)
            if (!insertOk) return

            // 搬运临时目录中的附件到正式目录
            val copyOk = copyRestoredAttachments(uppackTargetPath, parseNote.paintNote.id)
            if (!copyOk) return

            NoteLoggers.brLogger.log(
                Log.DEBUG,
                TAG,
                "innerRestore paint notes item $backUpId finished (new)."
            )
            return
        }

        // 6) 本地存在 → 比较标题与正文 ID 判定是否“同一条”
        val sameTitle = parseNote.paintNote.title == existingNote.paintNote.title
        val sameContentId = parseNote.paintNote.contentId == existingNote.paintNote.contentId

        if (sameTitle && sameContentId) {
            // 6.1) 同一条：仅尝试从回收站恢复（不做内容覆盖）
            val restored = tryRestoreDeletedPaintNote(parseNote, existingNote)
            NoteLoggers.brLogger.log(
                Log.DEBUG,
                TAG,
                "innerRestore: item $backUpId same note, restoreDeleted=$restored"
            )
            return
        }

        // 6.2) 不同：重命名（reNew）后插入为独立一份
        NoteLoggers.brLogger.log(
            Log.DEBUG,
            TAG,
            "innerRestore: item $backUpId differs, reNew as new note"
        )
        // The renewer receives the unzipped folder and a warning-log callback and returns the
        // record that is inserted below.
        val renamedNote = PaintNoteRenewer.reNewPaintNote(
            parseNote,
            File(uppackTargetPath),
            TAG,
            { tag, msg, throwable -> NoteLoggers.brLogger.warnWithThrowable(tag, msg, throwable) }
        )
        // A failed insert has already set code 145 inside insertPaintNote.
        if (!insertPaintNote(renamedNote, backUpId)) return

        NoteLoggers.brLogger.log(
            Log.DEBUG,
            TAG,
            "innerRestore paint notes item $backUpId finished (reNew)."
        )
    }

    /**
     * 将一条画笔数据插入数据库（统一包裹异常）
     */
    private fun insertPaintNote(data: PaintNoteWithAttachments, backUpId: String): Boolean {
        // Catching Throwable turns any failure into false plus code 145, leaving the caller to
        // stop handling this item.
        try {
            PaintNoteRepository.insert(listOf(data))
            return true
        } catch (t: Throwable) {
            NoteLoggers.brLogger.errorWithThrowable(TAG, "innerRestore: insert item $backUpId failed.", t)
            NoteRestorePlugin.setFailCodeAndDescription(145)
            return false
        }
    }

    /**
     * 尝试将本地已删除的画笔数据从回收站恢复（不更改内容）
     * @return true 已恢复；false 不满足恢复条件
     */
    private fun tryRestoreDeletedPaintNote(
        remoteData: PaintNoteWithAttachments,
        localData: PaintNoteWithAttachments
    ): Boolean {
        // Example: remote deleted=false with recycleTime=0, local recycleTime=5 and not encrypted
        // gives true; a remote recycleTime of 5 or a local note that is neither recycled nor
        // deleted gives false.
        val allowRestore =
            !remoteData.paintNote.deleted && remoteData.paintNote.recycleTime == 0L && // 远端不是“删除态”
                    (localData.paintNote.recycleTime > 0L || localData.paintNote.deleted) && // 本地处于回收态
                    !localData.paintNote.isEncrypted() // 不从回收站自动恢复“加密便签”
        if (!allowRestore) return false

        // Only the paintNote entity is updated, so attachments and remote content are left
        // untouched.
        localData.paintNote.state = 2
        localData.paintNote.recycleTime = 0L
        localData.paintNote.recycleTimePre = 0L
        localData.paintNote.deleted = false
        PaintNoteRepository.update(listOf(localData.paintNote))
        return true
    }

    /**
     * 执行备份：
     * - 将数据库记录 + 附件目录压缩到 `<id>.zip`
     * - 在备份目录生成 `file_list.json` 记录所有已成功的 ID
     */
    override fun onBackup() {
        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onBackup paint notes")

        // 从数据库获取所有“可备份”的画笔便签（含附件）
        val paintNoteList = getBackUpPaintNote()

        // 目标：<backupFilePath>/paint_note/
        val backUpDir =
            backupFilePath + File.separator + getMigrationPath()
        // Only IDs whose innerBackup returned true go into the list, so restore never asks for a
        // zip that was not written.
        val backUpIdList = mutableListOf<String>()

        // 逐条备份，并记录成功的 ID
        paintNoteList.forEach { paintNote ->
            val backupSuccess = kotlin.runCatching {
                innerBackup(paintNote, backUpDir)
            }.onFailure {
                NoteLoggers.brLogger.d(
                    TAG,
                    "onBackup: backup item ${paintNote.paintNote.id} failed. error=${it.message}"
                )
                NoteBackupPlugin.setFailCodeAndDescription(132)
            }.getOrNull()
            // The comparison with true excludes both false and the null produced by an exception.
            if (backupSuccess == true) {
                backUpIdList += paintNote.paintNote.id
            }
        }

        // 写入 file_list.json
        val fileListName =
            backUpDir + File.separator + FILE_LIST_FILE_NAME
        // The list is serialized even when it is empty, so a file is still written when no note
        // succeeded.
        val fileListJson = kotlin.runCatching {
            PaintNoteJsonConverter.pathListToJson(backUpIdList)
        }.onFailure {
            NoteLoggers.brLogger.errorWithThrowable(TAG, "onBackup: build file list json failed.", it)
            NoteBackupPlugin.setFailCodeAndDescription(136)
        }.getOrNull()
        if (fileListJson == null) {
            NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onBackup paint notes failed. fileListJson is null")
            return
        }

        // Like the zips, the list is written through a plugin descriptor.
        val saveFileListSuccess = FileUtil.saveToFile(
            plugin.getFileDescriptor(fileListName), fileListJson
        )
        if (!saveFileListSuccess) {
            NoteLoggers.brLogger.log(
                Log.DEBUG,
                TAG,
                "onBackup paint notes failed. saveFileListSuccess=$saveFileListSuccess"
            )
            NoteBackupPlugin.setFailCodeAndDescription(137)
        } else if (paintNoteList.size != backUpIdList.size) {
            // 有个别记录失败，统一登记一个通用失败码
            NoteLoggers.brLogger.log(
                Log.DEBUG,
                TAG,
                "onBackup paint notes failed. dataSize=${paintNoteList.size}, fileListSize=${backUpIdList.size}"
            )
            NoteBackupPlugin.setFailCodeAndDescription(138)
        }

        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onBackup paint notes end")
    }

    /**
     * 执行恢复：
     * - 读取备份目录下的 `file_list.json` 得到需恢复的 ID 列表
     * - 每个 ID：解压到临时目录 → 比较本地/远端 → 决定新增/重命名插入/恢复回收态
     * - 完成后统一清空临时目录
     */
    override fun onRestore(isNotBrSdkGenerateBackupData: Boolean) {
        NoteLoggers.brLogger.log(
            Log.DEBUG,
            TAG,
            "onRestore backupFilePath = " + getMigrationPath() + ",isNotBrSdkGenerateBackupData=" + isNotBrSdkGenerateBackupData
        )

        // When this flag is set the method returns before reading anything, so no paint notes are
        // restored.
        if (isNotBrSdkGenerateBackupData) return

        // 备份目录：<backupFilePath>/paint_note
        val backupDir =
            backupFilePath + File.separator + getMigrationPath()

        // 恢复使用的临时根目录：PaintAttachment.rootDirPath/temp
        val cacheDir = PaintAttachment
            .rootDirPath + File.separator + "temp"

        val fileListPath =
            backupDir + File.separator + FILE_LIST_FILE_NAME

        // The list is read through a plugin descriptor, matching how backup wrote it.
        val fileListString = FileUtil.getContentFromFile(plugin.getFileDescriptor(fileListPath))
        if (fileListString.isNullOrEmpty()) {
            NoteLoggers.brLogger.log(
                Log.DEBUG,
                TAG,
                "onRestore backupFilePath = " + getMigrationPath() + ",fileListString is empty"
            )
            return
        }

        // A parse failure records code 140 and returns before anything is unzipped.
        val fileList = kotlin.runCatching {
            PaintNoteJsonConverter.pathStringToList(fileListString)
        }.onFailure {
            NoteLoggers.brLogger.errorWithThrowable(TAG, "onRestore parse file list failed.", it)
            NoteRestorePlugin.setFailCodeAndDescription(140)
        }.getOrNull() ?: return

        if (fileList.isEmpty()) {
            NoteLoggers.brLogger.log(
                Log.DEBUG,
                TAG,
                "onRestore backupFilePath = " + getMigrationPath() + ",fileList is empty"
            )
            return
        }

        // 逐项恢复
        for (item in fileList) {
            kotlin.runCatching {
                innerRestore(item, backupDir, cacheDir)
            }.onFailure {
                NoteLoggers.brLogger.log(
                    Log.DEBUG,
                    TAG,
                    "onRestore paint notes , item $item failed. error=${it.message}"
                )
                NoteRestorePlugin.setFailCodeAndDescription(141)
            }
        }

        // 清理临时目录
        FileUtil.deleteDirectory(cacheDir)

        NoteLoggers.brLogger.log(Log.DEBUG, TAG, "onRestore paint notes end")
    }
}
