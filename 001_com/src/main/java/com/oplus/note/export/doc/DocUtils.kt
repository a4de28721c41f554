/*
 * Supports document export: a free-space check, a sanitized title and unique file name for a note,
 * and the export directories and preferences file. makeFileName falls back to extractTitle when no
 * name is given. With trackCount, it adds per-title counts from fileNameCounts, so repeated names
 * get growing suffixes even before anything is written. createDocFile places files under
 * getExportRootDir.
 */
package com.oplus.note.export.doc

import android.content.Context
import android.content.SharedPreferences
import android.os.Environment
import android.os.StatFs
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.collection.ArrayMap
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.io.IOException

object DocUtils {

    private const val TAG = "DocUtils"
    private const val TITLE_MAX_LENGTH = 30
    private const val FILE_NAME_SUFFIX = ".doc"
    private const val INTERNAL_EXPORT = "note_to_doc"

    /**
     * Counts of names issued per title when trackCount is set; nothing here clears it, so it lasts
     * for the life of the process.
     */
    val fileNameCounts = ArrayMap<String, Int>()

    /**
     * Needs size × 4 MiB plus 4 MiB, so size 3 asks for 16,777,216 bytes. Free space comes from
     * the app's internal files directory and is read only while external storage is mounted;
     * otherwise available stays 0 and the check fails.
     */
    fun hasEnoughStorage(size: Int, context: Context): Boolean {
        val path: String = context.applicationContext.filesDir.absolutePath
        val stat: StatFs
        val availableBlocks: Long
        val blockSize: Long
        var available: Long = 0

        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            stat = StatFs(path)
            blockSize = stat.blockSizeLong
            availableBlocks = stat.availableBlocksLong
            available = availableBlocks * blockSize
        }

        val needSpace = size.toLong() * 4 * 1024 * 1024 + 4 * 1024 * 1024
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startDragNoteItem size start")
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "startDragNoteItem size=$needSpace av=$available")

        if (available < needSpace) {
            NoteLoggers.untitledLogger.error(TAG, "startDragNoteItem not enough")
            return false
        }
        return true
    }

    /**
     * Takes the first non-blank line cut to 30 chars. A trailing high surrogate is dropped, so an
     * emoji split at char 30 leaves 29 chars. When there is no such line, the result is an empty
     * string.
     */
    @JvmStatic
    fun extractTitle(mContent: String): String {
        val content = mContent.split("\n").find { it.isNotBlank() }
        return if (content != null) {
            val title = content.substring(0, content.length.coerceAtMost(TITLE_MAX_LENGTH))
            if (Character.isHighSurrogate(title.last())) title.dropLast(1) else title
        } else {
            ""
        }
    }

    /**
     * Returns the name without the suffix, which only feeds the on-disk probe. Example: with
     * 'Trip.doc' present and 'Trip(1).doc' absent, count is 1. With trackCount and a stored 2 for
     * Trip, it returns 'Trip(3)' and stores 3.
     */
    fun makeFileName(
        fileName: String?,
        content: String = "",
        docPath: File = File(""),
        trackCount: Boolean = false,
        fileNameSuffix: String = FILE_NAME_SUFFIX
    ): String {
        val rawTitle = if(fileName.isNullOrBlank()) {
            extractTitle(content)
        } else {
            fileName
        }
        // Colons and tabs are removed and slashes become '-' before trim, so the regex below only
        // maps the other reserved characters and line breaks to '-'.
        val safeTitle = rawTitle.replace(":", "") // 去掉冒号
            .replace("/", "-") // 替换斜杠为 -
            .replace("\t", "") // 去除字符串中的所有制表符
            .trim()

        // 用法替换规则
        val replacedTitle = safeTitle
            .replace(Regex("[/\\\\:*?|\"<>\n\r]"), "-")

        val fileNameBuilder = StringBuilder(replacedTitle)
        val baseFileName = fileNameBuilder.toString()
        var tempFileName = "$baseFileName$fileNameSuffix"
        var count = 0

        try {
            if (docPath.exists() && docPath.isDirectory) {
                while (File(docPath, tempFileName).exists()) {
                    tempFileName = if (fileNameSuffix.isNotEmpty()) {
                        baseFileName + "(" + ++count + ")" + fileNameSuffix
                    } else {
                        baseFileName + "(" + ++count + ")"
                    }
                }
            }
        } catch (e: IOException) {
            NoteLoggers.intervalLogger.w(TAG, "makeFileName error:${e.message}")
        }

        if (trackCount) {
            count += fileNameCounts.getOrDefault(replacedTitle, 0)
            fileNameCounts[replacedTitle] = fileNameCounts.getOrDefault(replacedTitle, 0) + 1
        }

        if (count != 0) {
            fileNameBuilder.append("(").append(count).append(")")
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "count:$count")
        // An empty, non-null fileName puts 'NOTE' before the content title; any other empty result
        // becomes 'NOTE'.
        return when {
            fileName?.length == 0 -> "NOTE$fileNameBuilder"
            fileNameBuilder.toString().isNotEmpty() -> fileNameBuilder.toString()
            else -> "NOTE"
        }
    }

    @VisibleForTesting
    fun getDocDir(context: Context) = File(context.filesDir, INTERNAL_EXPORT)

    /**
     * Creates only missing parent directories, not the file itself, and does not steer around
     * existing names.
     */
    @JvmStatic
    fun createDocFile(name: String, fileNameSuffix: String): File {
        val safeTitle = name.replace(Regex("[/\\\\:*?|\"<>\n\r]"), "-")
        val path = getExportRootDir() + safeTitle + fileNameSuffix
        val file = File(path)
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        return file
    }

    fun getExportPrefs(context: Context): SharedPreferences = context.getSharedPreferences("export_map", Context.MODE_PRIVATE)

    fun getExportRootDir(): String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + File.separator + "Notes/"
}
