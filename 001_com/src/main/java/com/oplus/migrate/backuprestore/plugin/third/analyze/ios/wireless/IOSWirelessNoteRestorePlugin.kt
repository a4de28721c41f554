/*
 * Restores notes sent wirelessly from another device, as a backup-restore plugin. onRestore reads
 * a JSON metadata file from the restore folder to learn how many notes to expect, then unzips
 * every archive in that folder into its own cache subfolder using parallel coroutines. Each
 * extracted folder is handed to the analyzer's loadData in jobScope. When all extraction and all
 * jobScope children have finished, processAndSaveNotes inserts the analyzer's notes that are not
 * already in the database. The analyzer's listener updates completeCount and errorCode, which
 * onDestroy turns into the final result bundle, and the isCancel flag is shared with the unzip
 * loop and the analyzer.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wireless

import android.content.Context
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log

import androidx.annotation.VisibleForTesting

import com.google.gson.Gson
import com.nearme.note.MyApplication
import com.nearme.note.db.AppDatabase
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.NoteSearchManagerWrapper
import com.oplus.backup.sdk.common.bean.FileWrapper
import com.oplus.backup.sdk.common.host.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.backup.sdk.component.plugin.RestorePlugin
import com.oplus.backup.sdk.host.listener.ProgressHelper
import com.oplus.migrate.backuprestore.plugin.third.MetaDeviceInfo
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.ClipboardUtils
import com.oplus.richtext.editor.utils.OplusTrackReporter

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class IOSWirelessNoteRestorePlugin : RestorePlugin() {
    /**
     * Set only from the analyzer's onProgress callback and compared with maxCount in notifyResult;
     * onPrepare resets it to 0.
     */
    private var completeCount: Int = 0
    /**
     * Stays -1 until getMetaInfo reads noteCount, so a restore whose metadata never parses ends
     * with 0 against -1 and is reported as failed.
     */
    private var maxCount: Int = -1
    /**
     * Last failure code, sent as failed info whenever the counts differ; onPrepare resets it to 0.
     */
    private var errorCode = 0
    /**
     * Created anew in each onRestore; while null, the safe calls in processSingleFile and
     * processAndSaveNotes do nothing.
     */
    private var analyzer: IOSWirelessFileAnalyze? = null
    private val deviceInfo: MetaDeviceInfo = MetaDeviceInfo()
    /**
     * Random digits that tag log lines; replaced before each loadData launch.
     */
    private var randId = ClipboardUtils.randomDigitString()
    /**
     * Shared with the unzip loop and with loadData; onCancel sets it and onPrepare clears it.
     */
    private val isCancel = AtomicBoolean(false)
    /**
     * Holds the loadData jobs that extractZipFilesToCache joins before saving; onCancel cancels
     * only its children, while onDestroy cancels the scope itself, so later launches into it start
     * already cancelled.
     */
    val jobScope = CoroutineScope(Dispatchers.IO)
    /**
     * A view of the IO pool that runs at most one task at a time, used for loads of large
     * extracted folders.
     */
    private val serialDispatcher = Dispatchers.IO.limitedParallelism(1)

    companion object {
        // 错误码定义
        const val CODE_UNKNOWN_ERROR = -1                    // 未知错误
        const val CODE_FILE_DECOMPRESS_FAILED = 101          // 文件解压失败
        const val CODE_RICH_NOTE_PARSE_FAILED = 106          // RichNote 解析失败
        const val CODE_RICH_NOTE_RESTORE_FAILED = 109        // RichNote 恢复失败
        const val CODE_EMPTY_NOTE_CONTENT = 1002
        const val CODE_NON_HTML_NOTE_CONTENT = 1003
        const val CODE_RICH_NOTE_DB_RESTORE_FAILED = 119
        const val CODE_DIRECTORY_CREATION_FAILED = 100
        const val CODE_IO_EXCEPTION = 1001
        // Process-wide flag, true between onCreate and onDestroy.
        var isRunning = false
        private const val TAG = "IOSWirelessNoteRestorePlugin"
        private const val BUF_SIZE = 1024
        private const val NOTE_BACKUP_FOLDER = "iOSNotes"
        private const val META_INFO_FILE = "meta_info.json"
        // Threshold on the number of top-level entries in an extracted folder; above it, loadData
        // runs on serialDispatcher.
        const val FILE_SIZE = 20
        // Folder under the app cache dir that is wiped at the start of every extraction.
        const val TEMP_NOTES_DIR = "temp_notes"
    }

    /**
     * Builds the final bundle: the result is 1 only when completeCount equals maxCount exactly,
     * e.g. 10 of 10; 9 of 10 gives 2 and adds errorCode as failed info.
     */
    private fun notifyResult(): Bundle {
        val bundle = Bundle()
        ProgressHelper.putCompletedCount(bundle, completeCount)
        ProgressHelper.putMaxCount(bundle, maxCount)
        // 1 代表成功，2 代表失败
        val isSuccess = (completeCount == maxCount) ?: false
        var result = if (isSuccess) 1 else 2
        if (!isSuccess) {
            ProgressHelper.putFailedInfo(bundle, errorCode, null)
        }
        ProgressHelper.putBRResult(bundle, result)
        return bundle
    }


    /**
     * Opens the path read-only through the host's descriptor, copies it in BUF_SIZE chunks into
     * memory and decodes it with the platform default charset; any failure, including a null
     * descriptor, yields an empty string.
     */
    private fun getContent(filePath: String): String {
        var content = ""
        try {
            val fd = getFileDescriptor(filePath, ParcelFileDescriptor.MODE_READ_ONLY)
            if (fd == null) {
                NoteLoggers.untitledLogger.log(Log.INFO, TAG, "getContent fd is null!")
                return content
            }
            val fileInputStream = FileInputStream(fd)
            val outputStream = ByteArrayOutputStream()
            fileInputStream.use { inputStream ->
                val buffer = ByteArray(BUF_SIZE)
                var bytesRead: Int
                while (inputStream.read(buffer, 0, BUF_SIZE).also { bytesRead = it } != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                }
            }
            content = outputStream.toString()
        } catch (th: Throwable) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "getContent err $th")
        }
        return content
    }

    /**
     * The metadata may be stored as a quoted JSON string, so surrounding quotes are stripped and
     * escaped quotes undone, e.g. "{\"noteCount\":3}" becomes {"noteCount":3}; on success maxCount
     * takes noteCount.
     */
    private fun getMetaInfo(rootPath: String): IOSWirelessNoteMetaInfo? {
        var metaInfoJson = getContent(rootPath + META_INFO_FILE)
        if (metaInfoJson.length >= 2 && metaInfoJson.startsWith("\"") && metaInfoJson.endsWith("\"")) {
            metaInfoJson = metaInfoJson.substring(1, metaInfoJson.length - 1)
        }
        // Only escaped quotes are undone; any other backslash sequence is left for Gson to read as
        // a JSON escape.
        metaInfoJson = metaInfoJson.replace("\\\"", "\"")
        return try {
            val gson = Gson()
            gson.fromJson(metaInfoJson, IOSWirelessNoteMetaInfo::class.java).also { info ->
                if (info == null) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onRestore, metaInfo is null")
                    // also is inline, so this return leaves getMetaInfo itself, and empty content
                    // reaches here because Gson yields null for it.
                    return null
                }
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onRestore metaInfo $info")
                if (info.noteCount == null) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onRestore, noteCount is null")
                    errorCode = CODE_RICH_NOTE_PARSE_FAILED
                    return null
                }
                maxCount = info.noteCount
            }
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.errorWithThrowable(TAG, "Failed to parse meta info JSON", e)
            errorCode = CODE_RICH_NOTE_PARSE_FAILED
            null
        }
    }

    override fun onCreate(
        context: Context,
        brPluginHandler: BRPluginHandler,
        bREngineConfig: BREngineConfig
    ) {
        super.onCreate(context, brPluginHandler, bREngineConfig)
        // Marks the plugin as active for code that reads the companion flag.
        isRunning = true
    }

    /**
     * Resets per-run counters and the cancel flag; maxCount and randId keep their earlier values
     * until onRestore sets them.
     */
    override fun onPrepare(bundle: Bundle): Bundle {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onPrepare")
        completeCount = 0
        errorCode = 0
        isCancel.set(false)
        return Bundle()
    }

    /**
     * Blocks until extraction, loading and saving are done, and catches every Throwable, so the
     * host learns of failure only through onDestroy's result.
     */
    override fun onRestore(bundle: Bundle) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onRestore start")
        try {
            val rootPath =
                brEngineConfig.restoreRootPath + File.separator + NOTE_BACKUP_FOLDER + File.separator
            val metaInfo = getMetaInfo(rootPath)
            if (metaInfo == null) {
                NoteLoggers.untitledLogger.log(Log.INFO, TAG, "meta info not found")
                // Set here too, because getMetaInfo returns null for empty or unparsable content
                // without always setting a code.
                errorCode = CODE_RICH_NOTE_PARSE_FAILED
                return
            } else {
                // 映射 metaInfo 的关键信息到 deviceInfo
                deviceInfo.apply {
                    brand = "apple"
                    model = metaInfo.deviceName
                    osVersion = metaInfo.iOSVersion
                    moveType = "wireless"
                    protocolVersion = metaInfo.protocalVersion.toString()
                    lastTotalCount = metaInfo.noteCount.toString()
                    totalCount = metaInfo.noteCount.toString()
                }
            }
            analyzer = IOSWirelessFileAnalyze(object : IOSWirelessProgressListener {
                override fun onCode(code: Int, id: String?, errCode: String?, err: String?) {
                    // CODE_UNKNOWN_ERROR is only logged and reported; any other code becomes
                    // errorCode and its message the error reason.
                    if (code == CODE_UNKNOWN_ERROR) {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            TAG,
                            "[$randId]55010101, ${deviceInfo.toString()}"
                        )
                        logAndReportError(code, id, errCode, err, false)
                    } else {
                        errorCode = code
                        deviceInfo.errorReason = err
                        logAndReportError(code, id, errCode, err, true)
                    }
                }

                override fun onProgress(current: Int) {
                    // The value is taken as the absolute number of notes done, not an increment,
                    // and is pushed to the host at once.
                    completeCount = current
                    NoteLoggers.untitledLogger.log(Log.INFO, TAG, "Progress: $completeCount/$maxCount")
                    progress()
                }
            })
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "[$randId]55010101, ${deviceInfo.toString()}"
            )
            // Returns only after every archive is unzipped, every loadData job has ended and the
            // notes are saved.
            extractZipFilesToCache(rootPath, metaInfo)
        } catch (th: Throwable) {
            errorCode = CODE_RICH_NOTE_RESTORE_FAILED
            deviceInfo.errorReason = th.toString()
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "[$randId]55020101, ${deviceInfo.toString()}"
            )
        }
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "onRestore ok")
    }

    /**
     * Logs with randId and the caller's id, sends a parse-failure track event built from
     * deviceInfo, and changes errorCode only when isUpdateErrorCode is true.
     */
    private fun logAndReportError(
        code: Int,
        id: String?,
        errCode: String?,
        err: String?,
        isUpdateErrorCode: Boolean
    ) {
        // 1. 日志
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "[$randId]$id, $deviceInfo")

        // 2. Track 上报
        OplusTrackReporter.trackMoverParseFail(
            context, deviceInfo.brand, deviceInfo.model, deviceInfo.osVersion,
            deviceInfo.protocolVersion, "wireless", errCode, err
        )

        // 3. 错误码处理
        if (isUpdateErrorCode) {
            errorCode = code
        }
    }

    /**
     * Intermediate report: counts only, with no result code, unlike notifyResult.
     */
    private fun progress() {
        val bundle = Bundle()
        ProgressHelper.putCompletedCount(bundle, completeCount)
        ProgressHelper.putMaxCount(bundle, maxCount)
        pluginHandler.updateProgress(bundle)
    }

    /**
     * 利用协程异步处理zip文件内容
     */
    private fun extractZipFilesToCache(
        sourceDir: String,
        metaInfo: IOSWirelessNoteMetaInfo
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Starting to process files from $sourceDir to cache")
        // An empty listing ends the restore with CODE_DIRECTORY_CREATION_FAILED and saves nothing.
        val fileList = listFiles(sourceDir)
        if (fileList.isEmpty()) {
            errorCode = CODE_DIRECTORY_CREATION_FAILED
            deviceInfo.errorReason = "No files found in directory: $sourceDir"
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "[$randId]55020101, ${deviceInfo.toString()}"
            )
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Starting to process files from ${fileList.size} to cache")

        val tempNotesDir = File(MyApplication.appContext.cacheDir, TEMP_NOTES_DIR)

        try {
            // Removing earlier contents keeps folders from a previous run from mixing with this
            // run's extracted files.
            if (tempNotesDir.exists()) {
                tempNotesDir.deleteRecursively()
            }
            tempNotesDir.mkdirs()
        } catch (e: IOException) {
            errorCode = CODE_DIRECTORY_CREATION_FAILED
            deviceInfo.errorReason = "Failed to clean temp directory: ${e.message}"
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "[$randId]55020101, ${deviceInfo.toString()}"
            )
            return
        }
        // Each file is unzipped in its own async; exceptions are caught per file, because an
        // uncaught one would cancel the sibling archives under runBlocking.
        runBlocking {
            val results = fileList.map { fileWrapper ->
                async(Dispatchers.IO) {
                    try {
                        processSingleFile(fileWrapper, tempNotesDir, metaInfo)
                    } catch (e: Exception) {
                        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "File processing failed: ${e.message}")
                    }
                }
            }
            // awaitAll covers only the unzip work; the loadData jobs live in jobScope, hence the
            // join loop below.
            results.awaitAll()
            //将子协程全部执行完成
            jobScope.coroutineContext[Job]?.children?.forEach {
                it.join()
            }
            // 循环结束，处理数据
            processAndSaveNotes()
        }
    }

    /**
     * 处理单个文件，如果解压后的文件数大于FILE_SIZE，则按顺序执行，否则可以并行执行
     */
    @VisibleForTesting
    internal suspend fun processSingleFile(
        fileWrapper: FileWrapper,
        tempNotesDir: File,
        metaInfo: IOSWirelessNoteMetaInfo
    ) {
        val path = fileWrapper.path
        // A null path is logged and skipped without changing errorCode.
        if (path == null) {
            deviceInfo.errorReason = "File path is null or empty"
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                TAG,
                "[$randId]55020101, ${deviceInfo.toString()}"
            )
            return
        }

        val file = File(path)
        val fileName = file.name

        // The metadata file sits in the same folder and is matched case-insensitively; files that
        // are not zips fall through and are ignored.
        if (fileName.lowercase(Locale.ROOT) == META_INFO_FILE) return

        if (fileName.lowercase(Locale.ROOT).endsWith(".zip")) {
            try {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "Processing zip file $fileName")
                // "note_12.zip" gives baseName "note_12", so each archive gets its own folder.
                val baseName = fileName.substringBeforeLast(".")
                val noteDir = File(tempNotesDir, baseName)
                noteDir.mkdirs()

                // 解压文件
                val fd = getFileDescriptor(path, ParcelFileDescriptor.MODE_READ_ONLY)
                if (fd == null) {
                    deviceInfo.errorReason = "Failed to get FD for file: $path"
                    NoteLoggers.untitledLogger.log(
                        Log.DEBUG,
                        TAG,
                        "[$randId]55020101, ${deviceInfo.toString()}"
                    )
                    return
                }

                FileInputStream(fd).use { fileInputStream ->
                    val zipInputStream = ZipInputStream(fileInputStream)
                    var entry: ZipEntry?
                    while (zipInputStream.nextEntry.also { entry = it } != null && !isCancel.get()) {
                        val entryName = entry?.name ?: continue
                        val entryFile = File(noteDir, entryName)
                        // 跳过指向解压目录之外的条目
                        if (!entryFile.canonicalPath.startsWith(noteDir.canonicalPath + File.separator)) continue

                        if (entry?.isDirectory ?: continue) {
                            entryFile.mkdirs()
                        } else {
                            entryFile.parentFile?.mkdirs()
                            // copyTo reads only the current entry, since ZipInputStream reports
                            // end of stream at each entry boundary.
                            FileOutputStream(entryFile).use { outputStream ->
                                zipInputStream.copyTo(outputStream)
                            }
                        }
                    }
                }
                // On cancel the extracted files are left in place and no load is started. onCancel
                // has already cancelled the jobs in jobScope.
                if (isCancel.get()) return
                // 统计解压后的文件数量
                val extractedFiles = noteDir.listFiles()
                // Elvis binds tighter than >, so this is (size or 0) > FILE_SIZE: 25 entries load
                // serially, while 20 load in parallel on IO.
                if (extractedFiles?.size ?: 0 > FILE_SIZE) {
                    randId = ClipboardUtils.randomDigitString()
                    // 在独立的协程中异步执行 loadData
                    jobScope.launch(serialDispatcher) {
                        analyzer?.loadData(context, metaInfo, noteDir, deviceInfo, randId, isCancel)
                    }
                } else {
                    randId = ClipboardUtils.randomDigitString()
                    // 在独立的协程中异步执行 loadData
                    jobScope.launch(Dispatchers.IO) {
                        analyzer?.loadData(context, metaInfo, noteDir, deviceInfo, randId, isCancel)
                    }
                }
            } catch (e: Exception) {
                // A failure while unzipping leaves the partial folder in place and launches no
                // load; errorCode is not changed.
                deviceInfo.errorReason = "Error processing zip file $fileName: ${e.message}"
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    TAG,
                    "[$randId]55020101, ${deviceInfo.toString()}"
                )
            }
        }
    }

    /**
     * A note counts as a duplicate when an active note has the same text, update time and creation
     * time; duplicates are skipped and their folder under filesDir, named by localId, is deleted.
     * The search index is notified once at the end, even when the list is empty.
     */
    internal fun processAndSaveNotes() {
        val richNoteWithAttachments = analyzer?.getNoteList()
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "richNoteWithAttachments: ${richNoteWithAttachments?.size}")
        richNoteWithAttachments?.forEach { noteWithAttachments ->
            val richNote = noteWithAttachments.richNote
            val isExist = AppDatabase.getInstance().richNoteDao().countActiveNotesByTextAndTime(
                richNote.text, richNote.updateTime, richNote.createTime
            ) > 0
            if (isExist) {
                try {
                    val noteFilePath = context?.filesDir?.absolutePath + "/" + noteWithAttachments.richNote.localId
                    File(noteFilePath).deleteRecursively()
                    NoteLoggers.untitledLogger.log(Log.INFO, TAG, "remove path $noteFilePath")
                } catch (e: IOException) {
                    NoteLoggers.untitledLogger.log(Log.INFO, TAG, "remove path error: ${e.message}")
                }
                NoteLoggers.untitledLogger.log(Log.INFO, 
                    TAG,
                    "Skipping duplicate note - createTime: ${richNote.createTime}, updateTime: ${richNote.updateTime}"
                )
            } else {
                // Only notes with no such match are inserted.
                RichNoteRepository.insert(noteWithAttachments)
            }
        }
        NoteSearchManagerWrapper.notifyDataChange()
    }

    override fun onPreview(bundle: Bundle): Bundle {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onPreview")
        return Bundle()
    }

    /**
     * Pairs with the flag checks in the unzip loop and processSingleFile; the blocked onRestore
     * then finishes by saving whatever is loaded.
     */
    override fun onCancel(bundle: Bundle) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCancel")
        isCancel.set(true)
        // The flag stops extraction loops that are already running. Cancelling the scope's children
        // stops queued or running loadData jobs, and the scope stays usable for a later restore.
        jobScope.coroutineContext.cancelChildren()
    }

    override fun onPause(bundle: Bundle) {
        // Only logs; running extraction and loads are not paused.
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onPause")
    }

    override fun onContinue(bundle: Bundle) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onContinue")
    }

    override fun onDestroy(bundle: Bundle): Bundle {
        // failCount is the shortfall, e.g. maxCount 10 and completeCount 7 give "3"; if the
        // metadata never parsed, -1 and 0 give "-1".
        deviceInfo.failCount = (maxCount - completeCount).toString()
        deviceInfo.lastTotalCount = completeCount.toString()
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "[$randId]55030101, ${deviceInfo.toString()}"
        )
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "onDestroy completeCount:$completeCount maxCount:$maxCount ,isCancel:$isCancel"
        )
        isRunning = false
        // Cancelling the scope is permanent, so loadData cannot start again on this instance after
        // this call.
        jobScope.cancel()
        return notifyResult()
    }

}
