/*
 * Pairs a pasted attachment's type with its source; both are required.
 */
package com.oplus.notes.webview.data.clipboard

import androidx.annotation.Keep

@Keep
data class PasteAttach(
    val type: String,
    val src: String
)
