/*
 * Records an editor focus position, tagged with whether the title, the content or neither holds
 * focus.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep

@Keep
data class TiptapFocusInfo(val position: String, val focusedEditor: Int = UNKNOWN_FOCUSED) {
    companion object {
        const val UNKNOWN_FOCUSED = -1
        const val CONTENT_FOCUSED = 1
        const val TITLE_FOCUSED = 0
    }
}
