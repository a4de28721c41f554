package com.oplus.migrate.backuprestore.plugin.mover

import android.content.Context
import android.util.Log
import com.nearme.note.util.StringEncodeDecode
import com.oplus.migrate.backuprestore.plugin.NoteRestorePlugin
import com.oplus.migrate.utils.FileCopyUtils
import com.oplus.note.logger.NoteLoggers
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

object Checker {
    const val TAG = "Checker"

    /**
     * Finds the first "com…backuprestore" package segment in the backup path.
     *
     * @return the matched segment, or an empty string if there is none
     */
    private fun getSwitchFromBackupFile(backupFileName: String): String {
        // The pattern is unescaped and greedy, so each dot matches any character and ".*" runs to
        // the last "backuprestore" in the path, not the first.
        val packageNamePattern = ("com" + ".*" + ".backuprestore").toPattern()
        val packageNameMatcher = packageNamePattern.matcher(backupFileName)
        if (packageNameMatcher.find()) {
            return packageNameMatcher.group(0)!!
        }
        // An empty result makes the caller's replace insert the package name between every
        // character, so callers should only reach here when a segment exists.
        return ""
    }

    @Throws(IOException::class)
    fun getSize(fd: FileDescriptor): Long {
        FileInputStream(fd).use { fileInputStream ->
            return fileInputStream.channel.size()
        }
    }

    /**
     * Maps a backup file path onto the matching path under this app's package name.
     */
    fun getSwitchedTargetPath(context: Context, backupFileName: String): String {
        // Branch order matters: a path containing "opbackup" is rewritten under Android/data even
        // if it also holds a backuprestore package name.
        val newFolderPath = if (backupFileName.contains("opbackup")) {
            val folderPath = "opbackup"
            val newFolderPath = "Android/data/"
            // String.replace swaps every occurrence, not just the first, so a repeated folder name
            // is rewritten each time.
            backupFileName.replace(folderPath, newFolderPath + context.packageName)
        } else if (backupFileName.contains("com.coloros.backuprestore")) {
            val folderPath = "com.coloros.backuprestore"
            backupFileName.replace(folderPath, context.packageName)
        } else if (backupFileName.contains("com.ixlalor.backuprestore")) {
            val folderPath = "com.ixlalor.backuprestore"
            backupFileName.replace(folderPath, context.packageName)
        } else {
            val folderPath = getSwitchFromBackupFile(backupFileName)
            backupFileName.replace(folderPath, context.packageName)
        }
        NoteLoggers.redNoteMigrationLogger.log(Log.DEBUG, TAG, "getSwitchPkg: from $backupFileName to $newFolderPath")
        return newFolderPath
    }

    @Throws(IOException::class)
    fun isNotBrSdkGenerateBackupData(
        plugin: NoteRestorePlugin,
        backupPath: String
    ): Boolean {
        // An empty rich_note file marks backup data not produced through the backup SDK; an
        // IOException from the size lookup propagates to the caller.
        val size = getSize(plugin.getFileDescriptor(backupPath + File.separator + "rich_note"))
        return size == 0L
    }

    /**
     * Copies the old note data file from the backup into the matching path of this app.
     *
     * @param context used to resolve this app's package name for the target path.
     * @param plugin provides the file descriptor of the backed up file.
     * @param backupPath the directory holding the backed up file.
     */
    fun prepareOldData(context: Context, plugin: NoteRestorePlugin, backupPath: File) {
        // The file name is decoded at runtime and appended to the backup directory.
        val t1 = StringEncodeDecode.decode("T25lUGx1c05vdGUueG1s")

        val backupFileName = backupPath.absolutePath + File.separator + t1
        NoteLoggers.redNoteMigrationLogger.log(Log.DEBUG, TAG, "prepareOldData backupFileName =$backupFileName")

        val fileDescriptor = plugin.getFileDescriptor(backupFileName)
        // Read the whole file as UTF-8 text; null when reading fails
        var inputStream: FileInputStream? = null
        // Content is null when reading fails, and the copy below is then skipped.
        val content: String? = try {
            inputStream = FileInputStream(fileDescriptor)
            val outputStream = ByteArrayOutputStream()
            val buffer = ByteArray(1024)
            while (true) {
                val read = inputStream.read(buffer, 0, 1024)
                if (read == -1) {
                    break
                }
                outputStream.write(buffer, 0, read)
            }
            outputStream.toString("utf-8")
        } catch (e: Exception) {
            NoteLoggers.redNoteMigrationLogger.error("FileUtil", "[FileUtil]getContentFromFile failed." + e.message)
            null
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                NoteLoggers.redNoteMigrationLogger.error("FileUtil", "[FileUtil]getContentFromFile failed." + e.message)
            }
        }
        if (content == null) return
        // The target is derived from the full source path, so the backup directory layout is
        // mirrored under this app's package.
        val targetPath = getSwitchedTargetPath(context, backupFileName)

        NoteLoggers.redNoteMigrationLogger.log(Log.DEBUG, TAG, "prepareOldData copy to backupFileName =$targetPath")
        val newFile = File(targetPath)
        // The target is prepared before opening the stream, so FileOutputStream can create the
        // file.
        FileCopyUtils.prepareTarget(newFile)
        // Write the content to the target file as UTF-8
        var writer: BufferedWriter? = null
        try {
            writer = BufferedWriter(OutputStreamWriter(FileOutputStream(newFile), StandardCharsets.UTF_8))
            // Only IOException is caught here; a null content never reaches the write.
            writer.write(content)
            NoteLoggers.redNoteMigrationLogger.log(Log.DEBUG, "FileUtil", "saveToFile done")
        } catch (e: IOException) {
            NoteLoggers.redNoteMigrationLogger.error("FileUtil", "saveToFile -> " + e.message)
        } finally {
            try {
                writer?.close()
            } catch (e: IOException) {
                NoteLoggers.redNoteMigrationLogger.error("FileUtil", "saveToFile bw -> " + e.message)
            }
        }
    }

}
