/*
 * Pairs the id of an attachment to replace with the attachment data that replaces it.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

@Keep
data class ReplaceAttachmentData(
    val oldAttachId: String,
    val attachData: AttachData
)
