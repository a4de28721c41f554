/*
 * Pairs a text and a checked flag with the start and end it passes to Range.
 */
package com.nearme.note.model

data class CheckRange(
    val text: String, val isCheck: Boolean,
    override val start: Int,
    override val end: Int
) : Range(start, end)
