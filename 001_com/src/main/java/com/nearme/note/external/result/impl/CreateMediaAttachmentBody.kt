/*
 * Builds a rich-note attachment for an external audio, video or document file, then fills it by
 * copying the content behind the file's uri to the attachment's own absolute path. A given picture
 * attachment is linked to it as its sub-attachment. Copy failures are caught and logged, not
 * thrown, so the attachment is returned whether or not the copy worked. Any other kind of file
 * yields null, and nothing is copied.
 */
package com.nearme.note.external.result.impl

import com.nearme.note.MyApplication
import com.oplus.note.os.MediaStoreHelper2
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.CommonExtra
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.logger.NoteLoggers
import java.io.File

/**
 * 根据文件类型创建附件，并从 uri 复制文件到附件路径
 */
internal fun createMediaAttachmentBody(
    mediaInfo: MediaFileInfo,
    picAttachment: Attachment?,
    guid: String,
    handler: BaseMediaFileResultHandler<*>,
    isPrivate: Boolean
): Attachment? {
    // Branches are tried in order, so a file that passes more than one check becomes audio first,
    // then video, then document.
    return when {
        // The sub-attachment stays null when there is no picture attachment or when it has no id.
        mediaInfo.isAudio() -> Attachment(
            richNoteId = guid,
            type = 14,
            subAttachment = picAttachment?.attachmentId?.let { SubAttachment(it) },
            fileName = mediaInfo.fileName
        ).apply {
            subAttachment = picAttachment?.attachmentId?.let { SubAttachment(it) }
        }

        mediaInfo.isVideo() -> Attachment(
            richNoteId = guid,
            type = 13,
            subAttachment = picAttachment?.attachmentId?.let { SubAttachment(it) },
            fileName = mediaInfo.fileName
        ).apply {
            subAttachment = picAttachment?.attachmentId?.let { SubAttachment(it) }
        }

        mediaInfo.isDocument() -> Attachment(
            richNoteId = guid,
            type = 10,
            subAttachment = picAttachment?.attachmentId?.let { SubAttachment(it) },
            fileName = mediaInfo.fileName
        ).apply {
            subAttachment = picAttachment?.attachmentId?.let { SubAttachment(it) }
        }

        else -> {
            null
        }
    }?.apply {
        // Sets extra to a fresh CommonExtra stamped with the current time.
        extra = CommonExtra(
            createTime = System.currentTimeMillis()
        )
        val localMediaInfo = mediaInfo
        val logger = NoteLoggers.untitledLogger
        // The copy target is derived from the attachment just built, so this must run after its
        // fields are set. A thrown error is kept here rather than propagated.
        val exception =
            runCatching {
                MediaStoreHelper2.copyAttachmentFromUri(
                    MyApplication.getAppContext(),
                    localMediaInfo.uri,
                    this.absolutePath(MyApplication.getAppContext()) //写到这个路径
                )
            }.exceptionOrNull()

        exception?.let {
            logger.e(
                handler.tag,
                "createAudioAttachment copyAttFromUri failed. " + it.message
            )
        }

        exception.let {
            if (it == null) {
                logger.d(handler.tag, "createAudioAttachment copyAttFromUri success.")
                // Private video notes remove the source video after a copy that left a non-empty
                // file; with no fragment context nothing is deleted and the log reports false.
                val target = File(this.absolutePath(MyApplication.getAppContext()))
                if (localMediaInfo.isVideo() && isPrivate && target.exists() && target.length() != 0L) {
                    val context = handler.fragment?.context
                    // A missing context or resolver counts as zero deleted rows, so deleteVideo is
                    // true only when at least one row was removed.
                    val deleteVideo =
                        (context?.contentResolver?.delete(
                            localMediaInfo.uri,
                            null,
                            null
                        ) ?: 0) > 0
                    logger.d("WVNoteViewEditFragment", "deleteVideo $deleteVideo")
                }
            }
        }
    }
}
