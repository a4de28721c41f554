/*
 * Holds the notes storage locations as lazily computed strings, built either from the external
 * storage root or from appContext.filesDir, and provides lookups for PNG files. appContext must be
 * assigned before any lazy value that depends on it is first read, and each lazy value caches that
 * first result. Both PNG finders wrap file-system work in runCatching, log failures and return
 * null.
 */
package com.nearme.note.util

import android.content.Context
import android.os.Environment
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.io.FileFilter

object FileUtilKt {
    private const val NOTES_FOLDER = "Notes"

    const val TAG = "FileUtilKt"

    /**
     * fileRootPath returns null when this is unassigned, but sNotePath and the paths built on it
     * throw instead.
     */
    lateinit var appContext: Context

    val sSdcard: String by lazy {
        Environment.getExternalStorageDirectory().path
    }

    val sOldNoteRootPath: String by lazy {
        sSdcard + File.separator + ".Notes" + File.separator
    }

    val sOldNotePath: String by lazy {
        sOldNoteRootPath + "default" + File.separator
    }

    /**
     * For example, if filesDir is "/data/x/files", then sNoteDir is "/data/x/files/Notes/" and
     * sCacheDir is "/data/x/files/Notes/.Cache/".
     */
    val sNotePath: String by lazy {
        appContext.filesDir.path
    }

    val sRootPath: String by lazy {
        sNotePath + File.separator + ".Notes" + File.separator
    }

    val sSharePicDir: String by lazy {
        appContext.externalCacheDir?.path + File.separator + "share_note" + File.separator
    }

    val sNoteDir: String by lazy {
        sNotePath + File.separator + NOTES_FOLDER + File.separator
    }

    val sDownloadDir: String by lazy {
        sNoteDir + "download" + File.separator
    }

    val sCacheDir: String by lazy {
        sNoteDir + ".Cache" + File.separator
    }

    val sNewTrdNoteDir: String by lazy {
        sSdcard + File.separator + ".Notes"
    }

    /**
     * 查找指定目录下前缀匹配的第一个 png 图片文件，并返回相对路径
     * @param directory 要搜索的目录路径
     * @param prefix 文件名前缀
     * @return 如果找到匹配的文件，返回相对于 fileRootPath 的相对路径；否则返回 null
     */
    @JvmStatic
    fun findFirstPngFileWithPrefix(directory: String, prefix: String): String? {
        // This is null while appContext is unassigned, so the lookup quietly finds nothing.
        val fileRootPath = this.fileRootPath
        if (fileRootPath == null) {
            return null
        }

        // 如果给定的 directory 不以 fileRootPath 开头，则拼接上 fileRootPath
        val fullDirectoryPath = if (directory.startsWith(fileRootPath)) {
            directory
        } else {
            fileRootPath + directory
        }

        return runCatching {
            val dir = File(fullDirectoryPath)
            if (!dir.exists() || !dir.isDirectory) {
                return@runCatching null // 如果目录不存在或不是一个目录，则返回
            }

            // 列出目录中所有匹配前缀且为 png 文件的文件
            val matchingFiles = dir.listFiles(FileNameFilter(prefix))

            // 获取第一个匹配的文件的绝对路径，并转换为相对路径
            matchingFiles?.firstOrNull()
                ?.absolutePath
                ?.removePrefix(fileRootPath)
        }.onFailure { error: Throwable ->
            NoteLoggers.untitledLogger.error(
                TAG,
                "Error finding PNG file with prefix '$prefix' in directory '$directory': ${error.message}"
            )
        }.getOrNull()
    }

    /** FileNameFilter's test: a file whose name starts with the prefix and ends in ".png". */
    @JvmStatic
    fun isPngFileWithPrefix(file: File, prefix: String): Boolean =
        file.isFile && file.name.startsWith(prefix) && file.name.endsWith(".png", true)

    /** FileSuffixFilter's test: a file named "<name>_<digits>.png". */
    @JvmStatic
    fun isPngFileWithTimestamp(candidate: File, nameWithoutExt: String): Boolean =
        candidate.isFile && candidate.name.startsWith(nameWithoutExt) &&
            Regex(Regex.escape(nameWithoutExt) + "_\\d+\\.png").matches(candidate.name)

    /**
     * 根据原始图片路径查找匹配的PNG文件
     * @param originalPath 原始图片路径
     * @return 匹配的文件路径，如果未找到则返回null
     */
    @JvmStatic
    fun findFirstPngFileWithTimestamp(originalPath: String): String? {
        // Unlike findFirstPngFileWithPrefix, this returns an absolute path.
        return runCatching {
            val file = File(originalPath)
            val parentDir = file.parent ?: return null
            // Only the last extension is dropped, so "/a/photo.jpg" gives "photo" and the search
            // looks for "photo_<digits>.png" in "/a".
            val nameWithoutExt: String = file.nameWithoutExtension

            val dir = File(parentDir)
            if (!dir.exists() || !dir.isDirectory) {
                return@runCatching null // 如果目录不存在或不是一个目录，则返回
            }
            // Matches files named "<name>_<digits>.png"
            val filter: FileFilter = FileSuffixFilter(nameWithoutExt)
            val matchingFiles = dir.listFiles(filter)
            matchingFiles?.firstOrNull()?.absolutePath
        }.onFailure { error: Throwable ->
            NoteLoggers.untitledLogger.error(
                TAG,
                "Error finding PNG file with timestamp for '$originalPath': ${error.message}"
            )
        }.getOrNull()
    }

    /**
     * The getter runs on every access and is not cached, so it starts working as soon as
     * appContext is set.
     */
    @JvmStatic
    private val fileRootPath: String?
        get() = try {
            appContext.filesDir?.absolutePath
        } catch (error: UninitializedPropertyAccessException) {
            NoteLoggers.untitledLogger.error(
                TAG,
                "appContext did not initialized. error: " + error.message
            )
            null
        }
}
