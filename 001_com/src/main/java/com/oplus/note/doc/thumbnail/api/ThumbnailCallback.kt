/*
 * Declares a one-method listener, onLoaded, for signalling a completed load.
 */
package com.oplus.note.doc.thumbnail.api

interface ThumbnailCallback {
    fun onLoaded()
}
