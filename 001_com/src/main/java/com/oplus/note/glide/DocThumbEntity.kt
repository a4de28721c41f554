/*
 * Glide model for a document thumbnail; equality over all five fields keys caching.
 */
package com.oplus.note.glide

import android.net.Uri

import androidx.annotation.Keep

@Keep
data class DocThumbEntity(
    val attachId: String,
    val uri: Uri,
    val mimeType: String,
    val fileName: String,
    val fileSize: Long
)
