/*
 * Holds a bridge name with a nullable error message that can be reassigned.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep

@Keep
data class NoteHtmlDataError(
    val bridgeName: String?,
    var errorMessage: String?
)
