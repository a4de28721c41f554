/*
 * Bundles plain text with the span formats applied to it; toString prints both together.
 */
package com.oplus.richtext.core.entity

data class RichTextEntity(
    val text: String,
    val formats: List<SpanFormat>
) {
    override fun toString(): String {
        return "RichTextEntity(text='$text', formats=$formats)"
    }
}
