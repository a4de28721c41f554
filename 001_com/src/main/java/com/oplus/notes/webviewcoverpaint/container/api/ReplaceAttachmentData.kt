/*
 * Pairs an old attachment id with an AttachData, and both must be supplied.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep

@Keep
data class ReplaceAttachmentData(
    val oldAttachId: String,
    val attachData: AttachData
)
