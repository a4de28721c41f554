package com.nearme.note.util

import com.google.gson.Gson

/**
 * Text checks on note content, and the shared Gson instance.
 */
object StringUtils {
    @JvmStatic
    val gson: Gson = Gson()

    @JvmName("gsonOf")
    fun getGson(): Gson = gson

    /** True for null, empty, or text made only of whitespace. */
    @JvmStatic
    fun isAllSpaceChars(text: CharSequence?): Boolean = text.isNullOrBlank()

    /** True when the note's raw html holds a table. */
    @JvmStatic
    fun hasTableTag(rawText: String): Boolean = rawText.contains("<table")

    /** True when the note's raw html holds a divider line. */
    @JvmStatic
    fun hasDivider(rawText: String): Boolean = rawText.contains("<hr")
}
