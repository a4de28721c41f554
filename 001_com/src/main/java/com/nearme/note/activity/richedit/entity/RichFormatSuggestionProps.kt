/*
 * Immutable holder of an optional query string and an optional rectangle given by four edge
 * coordinates.
 */
package com.nearme.note.activity.richedit.entity

data class RichFormatSuggestionProps(
    val clientRect: ClientRect?,
    val query: String?
) {
    data class ClientRect(
        val top: Float,
        val right: Float,
        val bottom: Float,
        val left: Float
    )
}
