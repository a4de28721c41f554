package com.nearme.note.util

/**
 * File name parts of a path: the name after the last separator and the extension after the last
 * dot of that name.
 */
object FilenameUtils {
    private const val EXTENSION_SEPARATOR = '.'

    private fun indexOfLastSeparator(path: String): Int = maxOf(path.lastIndexOf('/'), path.lastIndexOf('\\'))

    /** The index of the extension's dot, or -1 when the name has none, e.g. 2 for "a/b.txt". */
    @JvmStatic
    fun indexOfExtension(path: String?): Int {
        if (path == null) return -1
        val dot = path.lastIndexOf(EXTENSION_SEPARATOR)
        return if (indexOfLastSeparator(path) > dot) -1 else dot
    }

    /** The extension without its dot, e.g. "txt" for "a/b.txt", or "" when there is none. */
    @JvmStatic
    fun getExtension(path: String?): String? {
        if (path == null) return null
        val index = indexOfExtension(path)
        return if (index == -1) "" else path.substring(index + 1)
    }

    /** The name after the last separator, e.g. "b.txt" for "a/b.txt". */
    @JvmStatic
    fun getName(path: String?): String? {
        if (path == null) return null
        return path.substring(indexOfLastSeparator(path) + 1)
    }
}
