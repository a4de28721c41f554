/*
 * Pairs a position string with a code for which editor has focus, using the companion constants.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

@Keep
data class TiptapFocusInfo(val position: String, val focusedEditor: Int = UNKNOWN_FOCUSED) {

    companion object {
        const val TITLE_FOCUSED = 0
        const val CONTENT_FOCUSED = 1
        const val UNKNOWN_FOCUSED = -1
    }
}
