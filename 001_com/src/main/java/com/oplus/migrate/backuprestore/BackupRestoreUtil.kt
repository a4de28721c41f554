package com.oplus.migrate.backuprestore

import android.os.Bundle
import android.util.Xml
import com.oplus.note.logger.NoteLoggers
import org.xmlpull.v1.XmlPullParser
import java.io.File

/**
 * Reads the note XML of an older backup (the noteAttachment elements that NoteXmlComposer writes).
 */
object BackupRestoreUtil {
    private const val TAG = "BackupRestoreUtil"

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
