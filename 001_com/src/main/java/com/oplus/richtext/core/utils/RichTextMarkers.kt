/*
 * Exposes a fixed character array shared across the rich-text code.
 */
package com.oplus.richtext.core.utils

object RichTextMarkers {
    /**
     * 作为Maker使用的字符合集
     */
    public val markerChars = charArrayOf('\uFFF2', '\uFFF3', '\uFFF1', '\u200E')
}
