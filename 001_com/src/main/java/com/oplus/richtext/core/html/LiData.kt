/*
 * One list item: text, nesting level, list type, range, attributes and a restart-numbering flag.
 */
package com.oplus.richtext.core.html

internal data class LiData(
    var text: String,
    var level: Int,
    var type: String,
    var start: Int,
    var end: Int,
    var atts: HtmlAttributes
) {
    var restartNumbering = false
}
