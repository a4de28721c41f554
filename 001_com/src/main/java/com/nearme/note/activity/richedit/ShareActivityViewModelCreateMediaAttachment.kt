/*
 * Turns a shared audio, video or document file into a note attachment. It picks a type code,
 * builds the Attachment, copies the uri's content to the attachment's path, and returns the
 * attachment only if a non-empty file results.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import android.util.Log
import com.nearme.note.MyApplication
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers.logger
import com.oplus.note.os.MediaStoreHelper2
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.CommonExtra
import com.oplus.note.repo.note.entity.SubAttachment
import java.io.File

internal fun createMediaAttachmentWork(
    fileInfo: MediaFileInfo,
    picAttachment: Attachment?,
    noteId: String?,
    isPrivateFile: Boolean,
    activity: Activity?,
): Attachment? {
    // Attachment type codes for audio, video and document files
    val attType = when {
        // The checks run in order, so the first match wins. Any other kind of file returns null
        // before anything is built or copied.
        fileInfo.isAudio() -> 14
        fileInfo.isVideo() -> 13
        fileInfo.isDocument() -> 10
        else -> null
    } ?: return null

    val attachment = Attachment(
        subAttachment = picAttachment?.attachmentId?.let { SubAttachment(it) },
        richNoteId = noteId.orEmpty(),
        type = attType,
        fileName = fileInfo.fileName,
    ).apply {
        subAttachment = picAttachment?.attachmentId?.let { SubAttachment(it) }
        extra = CommonExtra(createTime = System.currentTimeMillis())
    }

    val applicationContext = MyApplication.getAppContext()
    // The copy target is derived from the new attachment itself.
    val targetPath = attachment.absolutePath(applicationContext)
    // A failed copy is only logged; the existence check below decides the result.
    runCatching {
        MediaStoreHelper2.copyAttachmentFromUri(
            applicationContext,
            fileInfo.uri,
            targetPath
        )
    }.onFailure {
        logger.e("ShareActivityViewModel", "createAudioAttachment copyAttFromUri failed. ${it.message}")
    }.onSuccess {
        logger.log(Log.DEBUG, "ShareActivityViewModel", "createAudioAttachment copyAttFromUri success.")
        // For a private video whose copy left a non-empty file, the source uri is deleted.
        // deleteVideo is false when activity is null or no row was removed.
        if (fileInfo.isVideo() && isPrivateFile && File(targetPath).let { f -> f.exists() && f.length() != 0L }) {
            val deleteVideo = activity?.contentResolver?.delete(fileInfo.uri, null, null)?.let { it > 0 } ?: false
            logger.log(Log.DEBUG, "ShareActivityViewModel", "deleteVideo $deleteVideo")
        }
    }

    val target = File(targetPath)
    return attachment.takeIf {
        target.exists() && target.length() != 0L
    } ?: run {
        logger.e(
            "ShareActivityViewModel",
            "createAudioAttachment file is empty or missing, uri=${fileInfo.uri}"
        )
        // A missing or empty target is removed, so no zero-length file stays behind.
        target.delete()
        null
    }
}
