/*
 * Decides whether a paint note is ready to sync: every attachment must count as uploaded, and the
 * note's folder, read from the database, must report sync state 1.
 */
package com.nearme.note.model

import android.util.Log
import com.nearme.note.db.AppDatabase
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.PaintAttachment
import com.oplus.note.repo.note.entity.PaintNoteWithAttachments

/**
 * Any attachment with neither md5 nor url ends the check with false before the folder lookup runs.
 */
fun PaintNoteWithAttachments?.isNeedSync(): Boolean {
    if (this == null) return false
    this.attachments?.forEach { attachment ->
        if (!attachment.isUpload()) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "PaintNote sync",
                "isNeedSync(): ${attachment.md5.isNullOrEmpty()}, ${attachment.url.isNullOrEmpty()}"
            )
            return false
        }
    }
    return this.isSync()
}

/**
 * Looks the folder up through AppDatabase on every call, so the calling thread does the database
 * read.
 */
fun PaintNoteWithAttachments?.isSync(): Boolean {
    if (this == null) return false
    val guid = this.paintNote.folderGuid
    val folder = AppDatabase.getInstance().foldersDao().findByGuid(guid)
    // 文件夹或其扩展信息缺失时视为已同步
    val folderSyncState = folder?.extra?.getSyncState() ?: 1
    NoteLoggers.untitledLogger.log {
        "folder${folder?.guid} -- extra:${folder?.extra?.toString()}"
    }
    return folderSyncState == 1
}

fun PaintNoteWithAttachments.isEncryptLocal(): Boolean {
    return false
}

fun PaintNoteWithAttachments.isDecryptLocal(): Boolean {
    return false
}

fun PaintNoteWithAttachments.isDecryptNote(): Boolean {
    return true
}

/**
 * True when md5 or url is non-empty; both null or empty gives false.
 */
fun PaintAttachment.isUpload(): Boolean {
    return !(this.md5.isNullOrEmpty() && this.url.isNullOrEmpty())
}
