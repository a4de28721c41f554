/*
 * Pairs a bridge name with a reassignable error message.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

@Keep
data class NoteHtmlDataError(
    val bridgeName: String?,
    var errorMessage: String?
)
