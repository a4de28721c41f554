/*
 * A label to insert for an item spanning start to end.
 */
package com.oplus.richtext.core.html

internal data class InsertData(
    val start: Int,
    var end: Int,
    val text: String,
)
