/*
 * Holds one attachment's id, type, source and image scale, all as nullable strings.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

@Keep
data class AttachFile(
    val attachId: String?,
    val attachType: String?,
    val src: String?,
    val imgScale: String?
)
