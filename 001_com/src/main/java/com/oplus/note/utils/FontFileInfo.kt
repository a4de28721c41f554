package com.oplus.note.utils

/**
 * A downloaded font file: its family name (the file name without extension) and its path.
 */
data class FontFileInfo(
    val fontFamily: String,
    val path: String
)
