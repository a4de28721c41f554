/*
 * Exposes Environment's public directory names as fields, plus an integer constant of zero.
 */
package com.oplus.note.imagepreview.util

import android.os.Environment

/**
 * Holds the standard public storage directory names.
 */
object StorageDirectories {
    /**
     * Each value is read once, when the object is first initialized.
     */
    val DIRECTORY_MUSIC: String = Environment.DIRECTORY_MUSIC
    val DIRECTORY_PICTURES: String = Environment.DIRECTORY_PICTURES
    val DIRECTORY_DOWNLOADS: String = Environment.DIRECTORY_DOWNLOADS
    val DIRECTORY_DOCUMENTS: String = Environment.DIRECTORY_DOCUMENTS
    val DIRECTORY_MOVIES: String = Environment.DIRECTORY_MOVIES
    const val INITIAL_VALUE: Int = 0
}
