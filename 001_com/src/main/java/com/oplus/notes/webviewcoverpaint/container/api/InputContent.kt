/*
 * Holds input text and its flags; by default the text is empty and final, the other flags are
 * false and focusedEditor is -1.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep

@Keep
data class InputContent(
    private val text: String = "",
    private val isFinal: Boolean = true,
    private val keepSelection: Boolean = false,
    private val insertToEnd: Boolean = false,
    private val focusedEditor: Int = -1,
    private val isDragDrop: Boolean = false
) {
    /**
     * Shows only the text length, so the text itself stays out of the string.
     */
    override fun toString(): String {
        return "{ length: ${text.length}, isFinal: $isFinal, keepSelection: $keepSelection, insertToEnd: $insertToEnd, focusedEditor:$focusedEditor"
    }
}
