/*
 * Holds one list entry's start..end range, as kept in ordered and unordered lists.
 */
package com.oplus.richtext.core.entity

data class ListItemFormat(override val start: Int, override val end: Int) : SpanFormat(start, end) {
}
