/*
 * Holds an alignment span over start..end; FormatParser sets type to align-start, align-center or
 * align-end.
 */
package com.oplus.richtext.core.entity

data class AlignFormat(val type: String, override val start: Int, override val end: Int) : SpanFormat(start,end) {
}
