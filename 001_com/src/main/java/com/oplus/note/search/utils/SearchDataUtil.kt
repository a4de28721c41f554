/*
 * Offers stateless helpers for the search index. They build change-detecting Long keys from note,
 * paint-note and attachment fields, and read attachment file size and time, falling back to 0 on
 * errors. They also parse a note's web-card JSON and remember, in shared preferences, the locale
 * the index was last refreshed in. setLocal and isLocalChanged are meant to be used as a pair
 * around an index refresh.
 */
package com.oplus.note.search.utils

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.PageResult
import com.oplus.note.repo.note.entity.PaintNoteSearchItem
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.search.AttachmentDocument
import java.io.File
import java.util.Locale

object SearchDataUtil {

    /**
     * @param title 笔记标题
     * @param folderName 文件夹名称
     * @param richNote 笔记详情
     */
    @JvmStatic
    fun richNoteKey(context: Context, title: String, folderName: String, richNote: RichNote): Long {
        // Joins title, update time, folder guid, formatted folder name and encryption flag with
        // "+", then hashes the result. For example, "a", 5, "g", "n" and 0 give the hash of
        // "a+5+g+n+0". A change to any part changes the key, but the value stays in Int range, so
        // collisions are possible.
        val encryptedFlag = isEncryptedFolder(richNote.encrypted, richNote.folderGuid)
        val folderNameStr = FolderInfo.formatFolderName(context, richNote.folderGuid, folderName)
        return StringBuilder().apply {
            append(title)
            append("+")
            append(richNote.updateTime)
            append("+")
            append(richNote.folderGuid).append("+")
                .append(folderNameStr).append("+")
            append(encryptedFlag)

        }.toString().hashCode().toLong()
    }

    @JvmStatic
    fun paintNoteKey(context: Context, title: String, folderName: String, paintNote: PaintNoteSearchItem): Long {
        // Uses the same key layout as richNoteKey, so a paint note and a rich note with equal
        // fields get equal keys.
        val encrypted = paintNote.encrypted
        val folderId = paintNote.folderGuid
        val encryptedFlag = isEncryptedFolder(encrypted, folderId)
        val folderNameStr = FolderInfo.formatFolderName(context, paintNote.folderGuid, folderName)
        return StringBuilder().apply {
            append(title)
            append("+")
            append(paintNote.updateTime)
            append("+")
            append(paintNote.folderGuid).append("+")
                .append(folderNameStr).append("+")
            append(encryptedFlag)
        }.toString().hashCode().toLong()
    }

    @JvmStatic
    fun attachmentKey(attachment: AttachmentDocument): Long {
        // Hashes updateTime+folderId+flag+fileName+voiceLrc+offset, so renaming the file, editing
        // its transcript or moving it in the text gives a new key.
        val encrypted = attachment.encrypted
        val folderId = attachment.folderId
        val encryptedFlag = isEncryptedFolder(encrypted, folderId)
        return StringBuilder().apply {
            append(attachment.updateTime).append("+")
                .append(folderId).append("+")
                .append(encryptedFlag)
            append("+").append(attachment.fileName + "+" + attachment.voiceLrc)
            append("+").append(attachment.fileOffsetInNoteText)
        }.toString().hashCode().toLong()
    }

    @JvmStatic
    fun isEncryptedFolder(encrypted: Int, folderId: String): Int {
        // Returns 1 when the item itself is marked encrypted or sits in the encrypted folder,
        // otherwise 0.
        return if (encrypted == 1 || folderId == FolderInfo.FOLDER_GUID_ENCRYPTED) 1 else 0
    }

    @JvmStatic
    fun getFileLength(context: Context, attachment: Attachment): Long {
        // The file length is read once for the log and again for the result. A missing file gives
        // 0 from File.length, not an exception.
        return try {
            NoteLoggers.untitledLogger.log(Log.INFO, 
                "SearchDataUtil",
                "fileLength:${attachment.absolutePath(context)} ${File(attachment.absolutePath(context)).length()} $attachment"
            )
            File(attachment.absolutePath(context)).length()
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "SearchDataUtil", "fileLength:" + e.message)
            0L
        }
    }

    @JvmStatic
    fun getFileModifiedTime(context: Context, attachment: Attachment): Long {
        return try {
            val lastModified = File(attachment.absolutePath(context)).lastModified()
            lastModified
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "SearchDataUtil", "fileTime:" + e.message)
            0L
        }
    }

    /** The web cards a note's web_notes JSON lists; none when it can't be read. */
    @JvmStatic
    fun getWebCardUri(webNotes: String): List<PageResult> = runCatching {
        // Input that Gson cannot parse, or that it parses to null, fails inside runCatching and
        // yields an empty list.
        Gson().fromJson(webNotes, Array<PageResult>::class.java).toList()
    }.getOrDefault(emptyList())

    /** Whether the app's language differs from the one the index was last refreshed in. */
    @JvmStatic
    fun isLocalChanged(context: Context): Boolean = getLocalKey(context) != Locale.getDefault().toLanguageTag()

    /** Keeps the language the index was refreshed in. */
    @JvmStatic
    fun setLocal(context: Context) {
        // apply() writes the preference asynchronously, and any failure is only logged.
        runCatching {
            context.getSharedPreferences("dmp_sp_name", Context.MODE_PRIVATE).edit()
                .putString("sp_key_local", Locale.getDefault().toLanguageTag()).apply()
        }.onFailure { NoteLoggers.untitledLogger.log(Log.DEBUG, "SearchDataUtil", "setLocal error =" + it.message) }
    }

    @JvmStatic
    fun getLocalKey(context: Context): String {
        // Returns an empty string when nothing is stored or the read throws. That never equals a
        // language tag, so isLocalChanged reports true until setLocal has run.
        try {
            val preferences = context.getSharedPreferences("dmp_sp_name", Context.MODE_PRIVATE)
            return preferences.getString("sp_key_local", "") ?: ""
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "SearchDataUtil", "getLocal error =" + e.message)
        }
        return ""
    }
}
