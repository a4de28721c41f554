/*
 * Holds the optional handwriting and text box items of a paint element.
 */
package com.oplus.note.repo.note.entity

import androidx.annotation.Keep

@Keep
data class PaintTextEntity(
    var handwriting: ItemDataEntity?,
    var textBox: ItemDataEntity?,
) {
    fun isValid(): Boolean {
        return handwriting?.isValid() == true || textBox?.isValid() == true
    }

    fun getText(): String {
        val text = StringBuilder()
        // Handwriting text comes first, then text box text, joined with no separator; missing
        // items add nothing.
        handwriting?.let { text.append(it.getItemText()) }
        textBox?.let { text.append(it.getItemText()) }
        return text.toString()
    }
}
