package com.oplus.migrate.backuprestore

import android.os.Bundle
import android.util.Xml
import com.oplus.note.logger.NoteLoggers
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.IOException

/**
 * Reads the note XML of an older backup (the noteAttachment elements that NoteXmlComposer writes).
 */
object BackupRestoreUtil {
    private const val TAG = "BackupRestoreUtil"

    /** The note XML of the provider's backup: the file that the backup app names. */
    private var backupXmlPath: String? = null

    /** Where the provider's backup copies the app's files: a folder beside the note XML. */
    var RICHNOTE_ATTACHMENT_FOLDER: String = ""

    /** Takes the backup app's file [filePath] as the note XML and puts the attachment folder beside it. */
    @JvmStatic
    fun initPath(filePath: String) {
        backupXmlPath = filePath
        RICHNOTE_ATTACHMENT_FOLDER = File(File(filePath).parentFile, "richnote_attachment").path
    }

    @JvmStatic
    fun getBackupXmlPath(): String? = backupXmlPath

    /** Writes [bytes] as the whole of the file at [path], making its folder where it is missing. */
    @JvmStatic
    @Throws(IOException::class)
    fun writeToFile(path: String?, bytes: ByteArray) {
        val file = File(path ?: throw IOException("no backup path"))
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
    }

    /**
     * The bundle holds IS_OLD_NOTE_BACKUP_DATA (the file is such a backup) and noteAttachments, one
     * "richNoteId@attachmentId" entry for each attachment it lists.
     */
    @JvmStatic
    fun parseOldBackupFile(path: String?): Bundle {
        val bundle = Bundle()
        val file = path?.let { File(it) }
        if (file == null || !file.isFile) return bundle
        val attachments = ArrayList<String>()
        runCatching {
            file.inputStream().use { input ->
                val parser = Xml.newPullParser()
                parser.setInput(input, null)
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.eventType == XmlPullParser.START_TAG && parser.name == "noteAttachment") {
                        val noteId = parser.getAttributeValue(null, "rich_note_id")
                        val attachId = parser.getAttributeValue(null, "attachment_id")
                        if (!noteId.isNullOrEmpty() && !attachId.isNullOrEmpty()) attachments.add("$noteId@$attachId")
                    }
                }
            }
            bundle.putBoolean("IS_OLD_NOTE_BACKUP_DATA", true)
            bundle.putStringArrayList("noteAttachments", attachments)
        }.onFailure { NoteLoggers.redNoteMigrationLogger.error(TAG, "parseOldBackupFile error ${it.message}") }
        return bundle
    }
}
