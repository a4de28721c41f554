/*
 * Starts thumbnail loads for file-card attachments shown on the cover paint. Each attachment's
 * file is turned into a content URI and its media info is queried. A Glide request for a 400x400
 * document thumbnail then goes to a CoverPaintThumbTarget holding the paint, file info and
 * attachment. Loads finish asynchronously in those targets. Attachments without media info, or
 * without a context Glide can use, get no thumbnail.
 */
package com.nearme.note.activity.richedit.webview

import android.content.Context
import android.util.Log
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.util.isAvailableForGlide
import com.oplus.note.glide.DocThumbEntity
import com.oplus.note.glide.NoteRequestManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.utils.MediaFileUtils
import java.io.File

internal fun WVNoteViewEditFragmentUiHelper.updateCoverPaintFileCardThumbs(
    sub: List<Attachment>,
    context: Context,
    paint: WVNoteViewEditFragmentCoverPaint
) {
    NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentUiHelper", "updateCoverPaintFileCardThumbs:${sub.size}")
    // Attachments are handled one at a time in list order, in groups of three.
    sub.chunked(3).map { list ->
        list.map { attach ->
            val attachmentId = attach.subAttachment?.associateAttachmentId ?: ""
            val path = attach.absolutePath(context)
            // FileProvider.getUriForFile throws IllegalArgumentException when the path lies
            // outside the provider's configured roots, which ends the whole loop.
            val uri = FileProvider.getUriForFile(context, "com.ixlalor.note.fileprovider", File(path))
            val fileInfo =
                MediaFileUtils.queryMediaFileInfo(paint.context, uri)
            if (fileInfo == null) {
                NoteLoggers.untitledLogger
                    .log(
                        Log.DEBUG,
                        "WVNoteViewEditFragmentUiHelper",
                        "updateCoverPaintFileCardThumbs fileInfo is null"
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
                    val target = WVNoteViewEditFragmentUiHelper.CoverPaintThumbTarget(paint, fileInfo, attach)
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
                        "updateCoverPaintFileCardThumbs: $attachmentId"
                    )
            }
        }
    }
}
