/*
 * Holds an ordered list span over start..end, with its entries as ListItemFormat ranges.
 */
package com.oplus.richtext.core.entity

data class OrderedListFormat(val items: List<ListItemFormat>, override val start: Int, override val end: Int) : SpanFormat(start, end) {
}
