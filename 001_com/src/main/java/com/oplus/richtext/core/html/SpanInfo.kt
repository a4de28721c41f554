/*
 * A span with its flags, adjustable range and the range it started with.
 */
package com.oplus.richtext.core.html

internal data class SpanInfo(
    val span: Any,
    var startIndex: Int,
    var endIndex: Int,
    val flags: Int,
) {
    /**
     * Copied at construction, so they keep the first range after startIndex and endIndex change.
     */
    val originalStart = startIndex
    val originalEnd = endIndex
}
