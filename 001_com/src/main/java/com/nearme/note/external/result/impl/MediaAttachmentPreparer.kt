/*
 * Checks its inputs in order before it calls the handler's createMediaAttachment. An empty note
 * id, missing file info, info without a uri, or an image file each return null. So only non-image
 * media that have a uri reach attachment creation.
 */
package com.nearme.note.external.result.impl

import com.oplus.note.external.MediaFileInfo
import com.oplus.note.repo.note.entity.Attachment

/**
 * 为媒体文件创建 Attachment；noteId 为空、文件信息不完整或为图片时返回 null。
 */
internal class MediaAttachmentPreparer<T>(
    private val noteId: String?,
    private val fileInfo: MediaFileInfo?,
    private val handler: BaseMediaFileResultHandler<T>,
    private val picAttachment: Attachment?,
    private val isPrivateFile: Boolean,
) {

    suspend fun run(): Attachment? {
        if (noteId.isNullOrEmpty()) {
            return null
        }
        val fi = fileInfo ?: return null
        if (fi.uri == null) {
            return null
        }
        // Although the variable is named isWebp, any file that isImage reports is rejected, not
        // only webp.
        val isWebp = fi.isImage()
        if (isWebp) {
            return null
        }
        return handler.createMediaAttachment(picAttachment, noteId, fi, isPrivateFile)
    }
}
