/*
 * Names one attachment by id and type; only src can be reassigned.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

@Keep
data class BlockAttachFile(
    val attachId: String,
    val attachType: String,
    var src: String,
)
