/*
 * Mutable pairing of a type string with an optional RecordAttrNew, defaulting to empty and null.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep

@Keep
data class RecordTypeAttr(
    var type: String = "",
    var attrs: RecordAttrNew? = null
)
