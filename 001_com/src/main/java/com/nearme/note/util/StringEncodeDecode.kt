package com.nearme.note.util

/**
 * The app keeps some of its strings encoded. This stand-in decodes nothing: every value is
 * returned as it was given.
 */
object StringEncodeDecode {
    @JvmStatic
    fun decode(value: String?): String = value ?: ""
}
