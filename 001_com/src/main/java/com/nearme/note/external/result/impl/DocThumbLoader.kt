/*
 * Loads a thumbnail for a document file card through Glide and pushes it into the web view. load()
 * builds a file request from a DocThumbEntity made of the attachment id and the file's uri, mime
 * type, name and size, sized to 400 by 400, and hands it to a CustomTarget. On success the card
 * receives the cached file's path, cut at the disk-cache folder. On failure it receives a default
 * thumbnail chosen by file name. In both cases, when isFinal is set,
 * GlideThumbManager.checkRelease runs afterwards.
 */
package com.nearme.note.external.result.impl

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import com.nearme.note.activity.richedit.webview.WVAttachmentUtils
import com.nearme.note.external.GlideThumbManager
import com.oplus.note.external.MediaFileInfo
import com.oplus.note.glide.DocThumbEntity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.notes.webview.container.api.NoteWebViewBridge
import java.io.File

internal class DocThumbLoader(
    private val attachId: String,
    private val fileInfo: MediaFileInfo,
    private val context: Context,
    private val handler: DocFileResultHandler,
    private val isFinal: Boolean,
    private val filename: String,
    private val subAttachment: Attachment,
    private val webViewContainer: NoteWebViewBridge
) {
    fun load() {
        val requestBuilder = com.bumptech.glide.Glide.with(context)
            .asFile()
            .load(
                DocThumbEntity(
                    attachId,
                    fileInfo.uri,
                    fileInfo.mimeType,
                    fileInfo.fileName,
                    fileInfo.fileSize
                )
            )
            .override(400, 400)
        // Glide delivers the outcome later through these callbacks, so load() returns before the
        // card is updated.
        requestBuilder.into(object : com.bumptech.glide.request.target.CustomTarget<File>() {

            // Only logs; a thumbnail already set on the card is left untouched when Glide clears
            // the request.
            override fun onLoadCleared(placeholder: Drawable?) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, handler.tag, "doc file download cleared")
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                NoteLoggers.untitledLogger.error(
                    handler.tag,
                    "doc file download failed ${errorDrawable} isFinal${isFinal}"
                )
                // The fallback is chosen from the file name alone, so the card still gets an image
                // when the download fails.
                val defaultThumbnail = GlideThumbManager.getDefaultThumbnail(context, filename)
                WVAttachmentUtils.updateFileCardThumbnail(subAttachment, defaultThumbnail, webViewContainer)
                if (isFinal) {
                    GlideThumbManager.checkRelease("DocFileResultHandler")
                }
            }

            override fun onResourceReady(
                resource: File,
                transition: com.bumptech.glide.request.transition.Transition<in File>?
            ) {
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG,
                    handler.tag,
                    "doc file download success ${resource.path.length}  isFinal${isFinal}"
                )
                val thumbnailPath = resource.path
                // Keeps the path from the cache folder name onward. For example,
                // /data/app/cache/image_manager_disk_cache/ab12.0 becomes
                // /image_manager_disk_cache/ab12.0, and that relative form is what the card
                // receives.
                val drawablePath =
                    thumbnailPath.substring(thumbnailPath.indexOf("/image_manager_disk_cache/"))
                WVAttachmentUtils.updateFileCardThumbnail(subAttachment, drawablePath, webViewContainer)
                // When isFinal is false, no release check runs for this load.
                if (isFinal) {
                    GlideThumbManager.checkRelease("DocFileResultHandler")
                }
            }
        })
    }
}
