/*
 * Restores third-party notes from a backup folder through the backup SDK's restore plugin
 * lifecycle. onRestore builds the folder path and getMetaInfo parses the metadata JSON. readHtml
 * then walks the index file line by line and hands each entry to a brand-specific analyzer through
 * parseNote. completeCount and maxCount are shared across these calls: each handled entry bumps
 * completeCount and pushes a progress update. onDestroy turns the final counts into a result
 * bundle, and onPrepare must run first to reset the counters and the cancel flag.
 */
package com.oplus.migrate.backuprestore.plugin.third

import android.content.Context
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log

import com.google.gson.Gson
import com.oplus.backup.sdk.common.host.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.backup.sdk.component.plugin.RestorePlugin
import com.oplus.backup.sdk.host.listener.ProgressHelper
import com.oplus.migrate.backuprestore.plugin.third.analyze.AnalyzerFactory
import com.oplus.note.logger.NoteLoggers.untitledLogger

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileReader

class ThirdNoteRestorePlugin : RestorePlugin() {

    companion object {

        private const val TAG = "ThirdNoteRestorePlugin"
        const val CODE_IO_EXCEPTION = 1001
        private const val NOTE_BACKUP_FOLDER = "ThirdNote"
        private const val META_INFO_FOLDER = "MetaInfo"
        private const val META_INFO_FILE = "meta_info.txt"
        private const val INDEX_FILE = "fileList.txt"
        private const val BUF_SIZE = 1024

        /**
         * Shared by every instance through the companion; true from onCreate until onDestroy.
         */
        var isRunning = false
    }

    /**
     * Counts index entries handled, including skipped and unparsed ones; reset only in onPrepare.
     */
    private var completeCount = 0;

    /**
     * Copied from the metadata by getMetaInfo; stays at its last value if the metadata cannot be
     * parsed.
     */
    private var maxCount = 0;

    /**
     * Set by onCancel and checked by readHtml before each index line, so cancelling stops at the
     * next entry boundary.
     */
    private var isCancel = false;

    /**
     * Reads the whole file into a String in BUF_SIZE chunks; returns an empty string when no
     * descriptor is available or any read fails.
     */
    private fun getContent(filePath: String): String {
        var content = ""
        try {
            val fd =
                getFileDescriptor(filePath, ParcelFileDescriptor.MODE_READ_ONLY) ?: run {
                    untitledLogger.error(TAG, "getContent fd is null!")
                    return content
                }

            content = FileInputStream(fd).use {
                val baos = ByteArrayOutputStream()
                val buffer = ByteArray(BUF_SIZE)
                var len: Int
                // read returns -1 at end of stream; each chunk writes only len bytes, so a short
                // final read adds no stale buffer bytes.
                while (it.read(buffer, 0, BUF_SIZE).also { len = it } != -1) {
                    baos.write(buffer, 0, len)
                }
                return@use baos.toString()
            }
        } catch (t: Throwable) {
            untitledLogger.error(TAG, "getContent err $t")
        }
        return content
    }

    /**
     * Returns the parsed metadata paired with the metadata folder path, which also holds the index
     * file; returns null when parsing yields nothing.
     */
    private fun getMetaInfo(rootPath: String): Pair<NoteMetaInfo, String>? {
        val metaInfoPath = "$rootPath$META_INFO_FOLDER${File.separator}"
        val meteInfoStr = getContent("$metaInfoPath$META_INFO_FILE")
        untitledLogger.log(Log.DEBUG, TAG, "onRestore metaInfo json $meteInfoStr")
        // Gson returns null for an empty string, so a missing or unreadable metadata file leads
        // here.
        val metaInfo = Gson().fromJson(meteInfoStr, NoteMetaInfo::class.java) ?: run {
            untitledLogger.log(Log.DEBUG, TAG, "onRestore ,metaInfo is null")
            return null
        }
        untitledLogger.log(Log.DEBUG, TAG, "onRestore metaInfo $metaInfo")
        maxCount = metaInfo.maxCount
        return Pair(metaInfo, metaInfoPath)
    }

    private fun parseNote(metaInfo: NoteMetaInfo, fd: FileDescriptor, fileName: String) {
        // Chooses the analyzer from the lowercased brand; with no matching analyzer the entry is
        // dropped, but readHtml still counts it as complete.
        val noteAnalyzer = AnalyzerFactory.createAnalyzer(metaInfo.brand.lowercase()) ?: kotlin.run {
            untitledLogger.log(Log.DEBUG, TAG, "parseNote else $metaInfo")
            return
        }
        noteAnalyzer.analyze(context, FileInputStream(fd), fileName, metaInfo)
    }

    /**
     * Sends intermediate counts to the host; at the end it only returns the bundle. Result is 1
     * when counts match, else 2: maxCount 3 with two entries handled gives 2.
     */
    private fun progress(isEnd: Boolean): Bundle {
        val extras = Bundle()
        ProgressHelper.putCompletedCount(extras, completeCount)
        ProgressHelper.putMaxCount(extras, maxCount)
        if (isEnd) {
            val result =
                if (completeCount == maxCount) 1 else 2
            ProgressHelper.putBRResult(extras, result)
        } else {
            pluginHandler.updateProgress(extras)
        }
        return extras
    }

    private fun readHtml(rootPath: String, metaInfo: Pair<NoteMetaInfo, String>) {
        val htmlPath = metaInfo.second
        // The index is read from the metadata folder, but its entries are resolved against
        // rootPath.
        BufferedReader(FileReader(getFileDescriptor("$htmlPath$INDEX_FILE"))).use {
            while (true) {
                if (isCancel) {
                    // 取消
                    return
                }
                val note = it.readLine() ?: break
                // Blank lines are neither restored nor counted, so they can leave completeCount
                // below maxCount.
                if (note.isNotBlank()) {
                    val sourcePath = rootPath + note
                    // Entries that resolve outside the backup folder, for example through "../",
                    // are skipped but still counted, so progress keeps advancing.
                    if (!isInsideFolder(rootPath, sourcePath)) {
                        untitledLogger.error(TAG, "onRestore skip entry outside backup folder")
                        completeCount++
                        progress(false)
                        continue
                    }
                    getFileDescriptor(sourcePath)?.let { fd ->
                        untitledLogger.log(Log.DEBUG, TAG, "onRestore file $sourcePath")
                        parseNote(metaInfo.first, fd, note)
                    } ?: let {
                        untitledLogger.log(Log.DEBUG, TAG, "onRestore fd is null")
                    }
                    completeCount++
                    progress(false)
                }
            }
        }
    }

    /**
     * Canonical paths collapse ".." and the trailing separator. Appending a separator keeps
     * "/x/ThirdNote2/a" from matching base "/x/ThirdNote" and also rejects the base folder itself.
     */
    private fun isInsideFolder(rootPath: String, path: String): Boolean {
        val basePath = File(rootPath).canonicalPath
        val targetPath = File(path).canonicalPath
        return targetPath.startsWith(basePath + File.separator)
    }

    override fun onCancel(bundle: Bundle) {
        untitledLogger.log(Log.DEBUG, TAG, "onCancel")
        isCancel = true
    }

    override fun onContinue(bundle: Bundle) {
        untitledLogger.log(Log.DEBUG, TAG, "onContinue")
    }

    override fun onCreate(context: Context?, brPluginHandler: BRPluginHandler?, config: BREngineConfig?) {
        super.onCreate(context, brPluginHandler, config)
        isRunning = true
    }

    override fun onDestroy(bundle: Bundle): Bundle {
        // Computed before isRunning is cleared, so it reflects the counts from the last restore
        // pass.
        val result = progress(true)
        untitledLogger.log(Log.DEBUG, TAG, "onDestroy completeCount:$completeCount maxCount:$maxCount ,isCancel:$isCancel")
        isRunning = false
        return result
    }

    override fun onPause(bundle: Bundle) {
        untitledLogger.log(Log.DEBUG, TAG, "onPause")
    }

    override fun onPrepare(bundle: Bundle): Bundle {
        untitledLogger.log(Log.DEBUG, TAG, "onPrepare")
        // maxCount is not reset here; getMetaInfo overwrites it when a restore reads valid
        // metadata.
        completeCount = 0
        isCancel = false
        return Bundle()
    }

    override fun onPreview(bundle: Bundle): Bundle {
        untitledLogger.log(Log.DEBUG, TAG, "onPreview")
        return Bundle()
    }

    override fun onRestore(bundle: Bundle) {
        untitledLogger.log(Log.DEBUG, TAG, "onRestore")
        try {
            val path =
                brEngineConfig.restoreRootPath + File.separator + NOTE_BACKUP_FOLDER + File.separator
            // The path ends with a separator, so the folder and file names are appended directly
            // by getMetaInfo and readHtml.
            val html = getMetaInfo(path) ?: return
            readHtml(path, html)
        } catch (e: Throwable) {
            untitledLogger.error(TAG, "onRestore e $e")
        }
    }

}
