/*
 * Carries part URLs and an attachment id alongside the common upload context, passing the
 * overridden fields unchanged to BaseUploadParams.
 */
package com.nearme.note.activity.richedit.h5Share.bean

import com.nearme.note.activity.richedit.h5Share.UploadManager
import java.io.File
import java.util.concurrent.atomic.AtomicLong

/**
 * copy() reuses the same uploadedBytes AtomicLong, so every copy updates one shared counter.
 */
data class UploadParams(
    val partUrls: List<PartUrl>,
    val attachmentId: String,
    val uploadedBytes: AtomicLong,
    override val file: File,
    override val fileId: String,
    override val shareId: String,
    override val noteId: String,
    override val attachment: H5ShareAttachment,
    override val uploadManager: UploadManager
) : BaseUploadParams(
    file, fileId, shareId, noteId, attachment, uploadManager
)
