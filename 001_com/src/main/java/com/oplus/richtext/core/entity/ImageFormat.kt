/*
 * Pairs an image source string with the start..end range it occupies.
 */
package com.oplus.richtext.core.entity

data class ImageFormat(val src: String, override val start: Int, override val end: Int) : SpanFormat(start,end) {
}
