/*
 * Enumerates text line kinds, each paired with a lowercase string value.
 */
package com.oplus.interconnect.share.sdk.data

enum class LineType(val value: String) {
    TOP_LINE_TYPE("top_line"),
    TEXT_LINE_TYPE("text_line"),
    BOTTOM_LINE_TYPE("bottom_line"),
    EXEGESIS_LINE_TYPE("exegesis_line"),
}
