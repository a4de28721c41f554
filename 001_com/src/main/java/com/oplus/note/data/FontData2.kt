/*
 * Holds one font entry's download state, mode and file path, each with a default so no argument is
 * required.
 */
package com.oplus.note.data

data class FontData2(
    val isDownloaded: Boolean = false,
    val fontMode: Int = 0,
    val filePath: String = ""
) {
    override fun toString(): String {
        return "GalnoliaFontData(isDownloaded=$isDownloaded, fontMode=$fontMode, filePath=$filePath)"
    }
}
