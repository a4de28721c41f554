/*
 * File-name suffixes and extensions shared by thumbnail, placeholder, archive and media file
 * handling, kept as compile-time constants for string concatenation.
 */
package com.nearme.note.logic

object ThumbFileConstants {
    const val PLACEHOLDER = "_placeholder.png"
    const val THUMB_LIST = "_thumb"
    const val THUMB = "_thumb.png"
    const val THUMB_TEMP = "_temp.png"
    const val EXTENSION_SYMBOL = "."
    const val EXTENSION_ZIP = ".zip"
    const val GIF = ".gif"
    const val VIDEO_EXT = ".mp4"
    const val IMAGE_EXT = ".jpg"
    const val IMAGE_EXT_BEFORE = ".png"
}
