/*
 * Turns a note source string into a Uri: content uris are parsed as they are, absolute paths are
 * resolved under the files directory and served through NoteFileProvider, and anything else yields
 * null.
 */
package com.nearme.note.past

import android.net.Uri
import com.nearme.note.MyApplication
import com.oplus.note.NoteFileProvider

fun String.toNoteUrl(): Uri? {
    if (isEmpty()) {
        return null
    }
    if (startsWith("content://")) {
        return Uri.parse(this)
    }
    if (!startsWith("/")) {
        return null
    }
    val fileRoot = MyApplication.appContext.filesDir.absolutePath
    val oneSrc = if (startsWith(fileRoot)) {
        this
    } else {
        "$fileRoot$this"
    }
    return NoteFileProvider.getFileUri(MyApplication.appContext, oneSrc)
}
