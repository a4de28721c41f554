package com.nearme.note.model

/**
 * A span of a note's text, from start (inclusive) to end (exclusive), that the transformer turns
 * into a check box, an image or a list item.
 */
abstract class Range(open val start: Int, open val end: Int)
