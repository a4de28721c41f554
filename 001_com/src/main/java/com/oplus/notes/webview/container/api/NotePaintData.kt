/*
 * Immutable record of text, a paint flag and a paint id.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

@Keep
data class NotePaintData(
    val text: String,
    val isPaint: Boolean,
    val paintId: String
)
