/*
 * Keeps an unmatched values string together with the start..end range it spans.
 */
package com.oplus.richtext.core.entity

data class UnrecognizedFormat(val values: String, override val start: Int, override val end: Int) : SpanFormat(start, end) {
}
