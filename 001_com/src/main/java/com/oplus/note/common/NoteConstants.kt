/*
 * Shared constants: a file provider authority chosen by a brand flag, and an ordered list of color
 * names.
 */
package com.oplus.note.common

object NoteConstants {
    @JvmStatic
    fun getFileProviderAuthority(isOnePlus: Boolean): String {
        return if (isOnePlus) {
            "com.ixlalor.note.fileprovider"
        } else {
            "com.coloros.note.fileprovider"
        }
    }

    /**
     * Five dark names come first, then five light names in the same hue order, so index i and
     * index i+5 share a hue.
     */
    @JvmField
    val colorNames = listOf<String>(
        "dark_orange",
        "dark_red",
        "dark_blue",
        "dark_green",
        "dark_grey",
        "light_orange",
        "light_red",
        "light_blue",
        "light_green",
        "light_grey"
    )
}
