/*
 * Pairs an href link target with the start..end range it covers.
 */
package com.oplus.richtext.core.entity

data class HyperLinkFormat(val href: String, override val start: Int, override val end: Int) : SpanFormat(start,end) {
}
