/*
 * Groups the part-number arrays for the remaining segments with the common upload context, which
 * is passed to BaseUploadParams.
 */
package com.nearme.note.activity.richedit.h5Share.bean

import com.nearme.note.activity.richedit.h5Share.UploadManager
import java.io.File
import java.util.concurrent.atomic.AtomicLong

/**
 * Here attachment comes before shareId in the constructor, unlike the sibling classes, so
 * positional arguments must follow this order.
 */
data class UploadRemainingSegmentParams(
    val pageNumberList: List<IntArray>,
    val uploadedBytes: AtomicLong,
    override val file: File,
    override val fileId: String,
    override val attachment: H5ShareAttachment,
    override val shareId: String,
    override val noteId: String,
    override val uploadManager: UploadManager
) : BaseUploadParams(file, fileId, shareId, noteId, attachment, uploadManager)
