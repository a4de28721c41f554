/*
 * Pairs an element selector string with a map of attribute names to new values.
 */
package com.oplus.notes.webview.data

import androidx.annotation.Keep

@Keep
data class UpdateElementAttrs(val elementSelectors: String, val newAttrs: Map<String, Any>)
