/*
 * Describes one upload request: a URL and the part numbers it covers, plus the common upload
 * context, which is passed unchanged to BaseUploadParams.
 */
package com.nearme.note.activity.richedit.h5Share.bean

import com.nearme.note.activity.richedit.h5Share.UploadManager
import java.io.File
import java.util.concurrent.atomic.AtomicLong

/**
 * The generated equals compares partNumbers by array reference, not by contents, and
 * isRemainingSegment defaults to false.
 */
data class UploadPartParams(
    val url: String,
    val partNumbers: IntArray,
    val isRemainingSegment: Boolean = false,
    val uploadedBytes: AtomicLong,
    override val file: File,
    override val fileId: String,
    override val shareId: String,
    override val noteId: String,
    override val attachment: H5ShareAttachment,
    override val uploadManager: UploadManager
) : BaseUploadParams(file, fileId, shareId, noteId, attachment, uploadManager)
