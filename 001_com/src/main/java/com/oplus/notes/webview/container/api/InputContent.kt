package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

/**
 * Data class representing input content.
 * @param text The text of the input.
 * @param isFinal Whether the cursor position is at the end.
 * @param keepSelection Whether it remains selected after editing.
 * @param insertToEnd Whether it is inserted at the end.
 * @param focusedEditor the index of the focused table editor that the action occurs in
 * @param isDragDrop the flag that specifies whether it's drag and drop situation
 */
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
     * Returns a string representation of the input content.
     *
     * @return A string representation of the input content.
     */
    override fun toString(): String = """
        { length: ${text.length}, isFinal: $isFinal, keepSelection: $keepSelection, insertToEnd: $insertToEnd, focusedEditor:$focusedEditor
    """.trimIndent()
}
