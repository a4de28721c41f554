/*
 * Pairs a text with the start and end it passes to Range.
 */
package com.nearme.note.model

data class ImageRange(
    val text: String,
    override val start: Int,
    override val end: Int
) : Range(start, end)
