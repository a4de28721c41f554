/*
 * Immutable paste outcome with optional clipboard data and flags; every field but pasted has a
 * default.
 */
package com.oplus.notes.webview.data.clipboard

import androidx.annotation.Keep

@Keep
data class PasteResult(
    val pasted: Boolean,
    val clipboardData: ClipboardData? = null,
    val needCopyAttach: Boolean = false,
    val pastType: Int = 1,
    val attachmentExceeds: Boolean = false
)
