/*
 * Holds a relative text size factor over start..end, parsed from text-size- class suffixes.
 */
package com.oplus.richtext.core.entity

data class TextSizeRelativeFormat(
    val size: Float, override val start: Int, override val end: Int
) : SpanFormat(start, end)
