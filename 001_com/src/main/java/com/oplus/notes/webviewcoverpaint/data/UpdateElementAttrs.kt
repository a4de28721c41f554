/*
 * Pairs an element selector string with a map of attribute names to their new values.
 */
package com.oplus.notes.webviewcoverpaint.data

import androidx.annotation.Keep

@Keep
data class UpdateElementAttrs(val elementSelectors: String, val newAttrs: Map<String, Any>)
