/*
 * Carries one segment's number, part URL and eTag along with the note, share and file ids,
 * attachment and upload manager kept by BaseUploadParams.
 */
package com.nearme.note.activity.richedit.h5Share.bean

import com.nearme.note.activity.richedit.h5Share.UploadManager
import java.io.File

data class SegmentStatusParams(
    val segmentNumber: Int,
    val partUrl: String,
    val eTag: String,
    override val noteId: String,
    override val shareId: String,
    override val fileId: String,
    override val attachment: H5ShareAttachment,
    override val uploadManager: UploadManager
) : BaseUploadParams(
    File(""),
    fileId,
    shareId,
    noteId,
    attachment,
    uploadManager
)
