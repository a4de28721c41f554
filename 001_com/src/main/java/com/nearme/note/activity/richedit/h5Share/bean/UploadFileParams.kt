/*
 * Bundles a list of PartUrl entries and an AtomicLong byte counter with the file, ids, attachment
 * and upload manager passed to BaseUploadParams.
 */
package com.nearme.note.activity.richedit.h5Share.bean

import com.nearme.note.activity.richedit.h5Share.UploadManager
import java.io.File
import java.util.concurrent.atomic.AtomicLong

data class UploadFileParams(
    val partUrls: List<PartUrl>,
    val uploadedBytes: AtomicLong,
    override val file: File,
    override val fileId: String,
    override val attachment: H5ShareAttachment,
    override val noteId: String,
    override val shareId: String,
    override val uploadManager: UploadManager
) : BaseUploadParams(
    file,
    fileId,
    shareId,
    noteId,
    attachment,
    uploadManager
)
