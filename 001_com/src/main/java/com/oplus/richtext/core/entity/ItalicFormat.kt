/*
 * Marks an italic span over start..end; both offsets default to zero when omitted.
 */
package com.oplus.richtext.core.entity

data class ItalicFormat(override val start: Int = 0, override val end: Int = 0): SpanFormat(start,end)
