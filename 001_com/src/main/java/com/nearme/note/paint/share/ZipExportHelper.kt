/*
 * Packs a list of files into a zip archive. exportToZip recreates parentPath and a temp folder
 * inside it. It copies each existing source into that folder under the matching name from
 * desFileName, then writes the copies as zip entries named by their path relative to the temp
 * folder. The temp folder is deleted after compression, whether it succeeded or failed. The method
 * returns the zip file, or null when a step fails.
 */
package com.nearme.note.paint.share

import android.util.Log
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.jvm.JvmStatic

object ZipExportHelper {
    private const val TAG = "ZipExportHelper"

    private const val EXPORT_TEMP_DIR_NAME = "hand_paint_export_temp"

    @JvmStatic
    fun exportToZip(
        parentPath: String,
        srcPathList: List<String>,
        desFileName: List<String>,
        zipFileName: String
    ): File? {
        // createFolder deletes any existing folder at parentPath before recreating it, so
        // everything already in that folder is erased.
        val parentFile = createFolder(File(parentPath)) ?: run {
            NoteLoggers.untitledLogger.error(TAG, "exportToZip parent dir create fail.")
            return null
        }

        val tempDir = createFolder(File(parentFile, EXPORT_TEMP_DIR_NAME)) ?: run {
            NoteLoggers.untitledLogger.error(TAG, "exportToZip temp dir create fail.")
            return null
        }

        // desFileName is read by the same index as srcPathList. That lookup sits outside the
        // runCatching, so a shorter name list throws out of exportToZip.
        val needExportFile = copyFileToDir(srcPathList, desFileName, tempDir)
        // The list is empty when no source exists or every copy fails, and then no zip is written.
        if (needExportFile.isEmpty()) {
            return null
        }

        val targetFile = File(zipFileName)
        // An existing file at the zip path is replaced.
        if (targetFile.exists()) {
            targetFile.delete()
        }

        val zipParent = targetFile.parentFile
        zipParent?.let {
            if (!it.exists()) {
                // mkdirs can return false when another caller created the folder first, so
                // existence is checked again.
                if (!it.mkdirs() || !it.exists()) {
                    NoteLoggers.untitledLogger.error(TAG,
                        "exportToZip zip parent dir create fail:" + it.absolutePath)
                    FileUtil.deleteFileOrDir(tempDir.absolutePath)
                    return null
                }
            }
        }

        val zipFile = compressToZip(tempDir, targetFile, needExportFile)
        // Only a failure of the whole stream makes this false. Entries that fail inside
        // addFileToZip are logged and skipped.
        return if (zipFile) {
            FileUtil.deleteFileOrDir(tempDir.absolutePath)
            targetFile
        } else {
            NoteLoggers.untitledLogger.error(TAG, "exportToZip compress file fail.")
            FileUtil.deleteFileOrDir(tempDir.absolutePath)
            null
        }
    }

    private fun copyFileToDir(
        srcPathList: List<String>,
        desFileName: List<String>,
        tempDir: File
    ): MutableList<File> {
        val needExportFile = mutableListOf<File>()
        // Missing sources are skipped, so the result keeps input order but can be shorter.
        // Example: sources [a, b, c] with b missing give copies for a and c only.
        srcPathList.forEachIndexed { index, s ->
            val srcFile = File(s)
            if (!srcFile.exists()) {
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "exportToZip src file not exits.")
                return@forEachIndexed
            }
            val desFile = File(tempDir, desFileName[index])
            kotlin.runCatching {
                // copyTo refuses to overwrite by default, so a stale copy is deleted first.
                if (desFile.exists()) {
                    desFile.delete()
                }
                srcFile.copyTo(desFile)
            }.onSuccess {
                needExportFile.add(desFile)
            }.onFailure {
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, "exportToZip src file copy fail.")
            }
        }
        return needExportFile
    }

    private fun compressToZip(baseDir: File, targetFile: File, filesToZip: List<File>): Boolean {
        runCatching {
            ZipOutputStream(FileOutputStream(targetFile)).use { outputStream ->
                filesToZip.forEach { file ->
                    val srcName = file.relativeTo(baseDir).path
                    // Zip entry names use "/" as the separator. Example: a copy directly in the
                    // temp folder named x.png becomes entry "x.png".
                    val destName = srcName.replace(File.separator, "/")
                    NoteLoggers.untitledLogger.log(
                        4,
                        TAG,
                        "compressToZip src path:${file.relativeTo(baseDir).path} dest:$destName"
                    )
                    val result = addFileToZip(outputStream, file, destName)
                    NoteLoggers.untitledLogger.log(
                        4,
                        TAG,
                        "compressToZip src path:$destName result:$result"
                    )
                }
            }
        }.onSuccess {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "compressToZip success.")
        }.onFailure { error ->
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "compressToZip fail:${error.message}")
            return false
        }
        return true
    }

    private fun addFileToZip(
        zipOutputStream: ZipOutputStream,
        srcPath: File,
        entryName: String,
    ): Boolean {
        runCatching {
            val zipEntry = ZipEntry(entryName)
            // The entry carries the modification time of the file being added.
            zipEntry.time = srcPath.lastModified()
            zipOutputStream.putNextEntry(zipEntry)
            FileInputStream(srcPath).use {
                it.copyTo(zipOutputStream)
            }
            // The entry is closed before the next putNextEntry. A failure anywhere in this block
            // returns false for this entry alone.
            zipOutputStream.closeEntry()
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "addFileToZip entryName:$entryName")
        }.onSuccess {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "addFileToZip add zip file success.")
        }.onFailure { error ->
            NoteLoggers.untitledLogger.error(
                TAG,
                "addFileToZip " +
                        "add zip file entryName:$entryName error:${error.message}."
            )
            return false
        }
        return true
    }

    /**
     * Deletes any existing file or folder at the path, then recreates it. Returns null when no
     * directory exists at the path afterwards.
     */
    private fun createFolder(dirFile: File): File? {
        if (dirFile.exists()) {
            FileUtil.deleteFileOrDir(dirFile.absolutePath)
        }
        dirFile.mkdirs()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "createFolder path:${dirFile.absolutePath}")
        if (!dirFile.isDirectory) {
            NoteLoggers.untitledLogger.log(
                3,
                TAG,
                "createFolder no directory path:${dirFile.absolutePath}"
            )
            return null
        }
        return dirFile
    }
}
