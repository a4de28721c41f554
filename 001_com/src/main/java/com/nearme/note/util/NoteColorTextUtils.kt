package com.nearme.note.util

/**
 * Checks and clean-ups of text that names a note, notebook or shared file.
 */
object NoteColorTextUtils {
    private val ILLEGAL_FILE_NAME_CHARS = charArrayOf('\\', '/', ':', '*', '?', '"', '<', '>', '|')
    private val LINE_BREAKS = Regex("[\\t\\r\\n]+")

    /** The text with its tabs and line breaks turned into single spaces, for one-line display. */
    @JvmStatic
    fun replaceBlank(text: String?): String = text?.replace(LINE_BREAKS, " ") ?: ""

    /** True when the text holds a character a file name may not contain: \ / : * ? " < > | */
    @JvmStatic
    fun containsIllegalCharFileName(text: CharSequence?): Boolean = text?.any { it in ILLEGAL_FILE_NAME_CHARS } == true

    /** True when the text is longer than the limit. */
    @JvmStatic
    fun lengthLimit(text: CharSequence?, limit: Int): Boolean = (text?.length ?: 0) > limit
}
