/*
 * Single-method callback PaintNoteRenewer uses to report warnings with optional throwables.
 */
package com.oplus.note.repo.note.util

fun interface PaintNoteRenewerLogger {
    fun w(tag: String, msg: String, tr: Throwable?)
}
