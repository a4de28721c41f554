package com.oplus.migrate.backuprestore

import android.os.Bundle
import android.util.Xml
import com.nearme.note.MyApplication
import com.nearme.note.model.RichNoteRepository
import com.oplus.migrate.utils.FileCopyUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import org.xmlpull.v1.XmlPullParser
import java.io.File
import java.io.IOException

/**
 * Restores the note XML that the provider's backup writes (NoteXmlComposer) and reads the note XML of an older backup (the noteAttachment elements that NoteXmlComposer writes).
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

    /**
     * Restores the backup at [filePath]: each richNoteRecord element (its note attributes, then its
     * noteAttachment elements) through NoteXmlParser into the notes table, and the files that the
     * backup copied into the attachment folder back into the app's files. The bundle holds
     * KEY_RESTORE_COUNT, the number of notes restored.
     */
    @JvmStatic
    fun restoreNoteRecord(filePath: String): Bundle {
        initPath(filePath)
        val notes = ArrayList<RichNoteWithAttachments>()
        runCatching {
            File(filePath).inputStream().use { input ->
                val parser = Xml.newPullParser()
                parser.setInput(input, null)
                var record: RichNoteWithAttachments? = null
                var attachments = ArrayList<Attachment>()
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.eventType == XmlPullParser.START_TAG && parser.name == "richNoteRecord") {
                        attachments = ArrayList()
                        record = RichNoteWithAttachments(NoteXmlParser.parseNote(parser), attachments)
                    } else if (parser.eventType == XmlPullParser.START_TAG && parser.name == "noteAttachment") {
                        attachments.add(NoteXmlParser.parseAttachment(parser))
                    } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "richNoteRecord") {
                        record?.let { notes.add(it) }
                        record = null
                    }
                }
            }
        }.onFailure { NoteLoggers.redNoteMigrationLogger.error(TAG, "restoreNoteRecord parse error ${it.message}") }
        val attachmentFolder = File(RICHNOTE_ATTACHMENT_FOLDER)
        if (attachmentFolder.isDirectory) {
            runCatching { FileCopyUtils.copyDirectory(attachmentFolder, MyApplication.appContext.filesDir) }
                .onFailure { NoteLoggers.redNoteMigrationLogger.error(TAG, "restoreNoteRecord copy error ${it.message}") }
        }
        if (notes.isNotEmpty()) {
            RichNoteRepository.insertList(notes)
        }
        NoteLoggers.redNoteMigrationLogger.debug(TAG, "restoreNoteRecord count = ${notes.size}")
        return Bundle().apply { putInt("KEY_RESTORE_COUNT", notes.size) }
    }
}
