/*
 * Starts thumbnail loads for file-card attachments in the note editor. For each attachment it
 * builds a content URI from the saved file and looks up its media info. It then asks Glide for a
 * 400x400 document thumbnail, delivered to a FileCardThumbTarget holding the fragment, file info
 * and attachment. The targets receive results later. Attachments with no media info, or a context
 * Glide cannot use, are logged and skipped.
 */
package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.util.Log
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.nearme.note.util.isAvailableForGlide
import com.oplus.note.glide.DocThumbEntity
import com.oplus.note.glide.NoteRequestManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.utils.MediaFileUtils
import java.io.File

internal fun WVNoteViewEditFragmentUiHelper.updateFileCardThumbs(
    sub: List<Attachment>,
    context: Context,
    fragment: WVNoteViewEditFragment
) {
    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentUiHelper", "updateFileCardThumbs:${sub.size}")
    sub.chunked(3).map { list ->
        list.map { attach ->
            val attachmentId = attach.subAttachment?.associateAttachmentId ?: ""
            val path = attach.absolutePath(context)
            // Throws IllegalArgumentException if the file lies outside the provider's roots, which
            // stops the remaining attachments.
            val uri = FileProvider.getUriForFile(context, "com.ixlalor.note.fileprovider", File(path))
            val fileInfo =
                MediaFileUtils.queryMediaFileInfo(fragment.context, uri)
            if (fileInfo == null) {
                NoteLoggers.untitledLogger
                    .log(
                        Log.DEBUG,
                        "WVNoteViewEditFragmentUiHelper",
                        "updateFileCardThumbs fileInfo is null"
                    )
            } else {
                if (context.isAvailableForGlide()) {
                    val docThumbEntity = DocThumbEntity(
                        attachmentId,
                        fileInfo.uri,
                        fileInfo.mimeType,
                        attach.fileName ?: "",
                        fileInfo.fileSize
                    )
                    val target = WVNoteViewEditFragmentUiHelper.FileCardThumbTarget(fragment, fileInfo, attach)
                    (Glide.with(context) as NoteRequestManager).asFile()
                        .override(400, 400)
                        .load(docThumbEntity).into(target)
                } else {
                    NoteLoggers.untitledLogger.e("WVNoteViewEditFragmentUiHelper", "Glide is not available")
                }

                NoteLoggers.untitledLogger
                    .log(
                        Log.DEBUG,
                        "WVNoteViewEditFragmentUiHelper",
                        "updateFileCardThumbnail: $attachmentId"
                    )
            }
        }
    }
}
