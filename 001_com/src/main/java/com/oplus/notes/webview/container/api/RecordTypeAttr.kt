/*
 * Pairs a record type string with optional attributes, defaulting to empty and null.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

@Keep
data class RecordTypeAttr(
    var type: String = "",
    var attrs: RecordAttrNew? = null
)
