/*
 * Open base bundling a file, its ids, its attachment and an UploadManager; every property can be
 * overridden.
 */
package com.nearme.note.activity.richedit.h5Share.bean

import com.nearme.note.activity.richedit.h5Share.UploadManager
import java.io.File

open class BaseUploadParams(
    open val file: File,
    open val fileId: String,
    open val shareId: String,
    open val noteId: String,
    open val attachment: H5ShareAttachment,
    open val uploadManager: UploadManager,
)
