/*
 * Carries a note's title and content; only content can be reassigned.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

@Keep
data class NoteHtmlData(
    val title: String?,
    var content: String?
)
