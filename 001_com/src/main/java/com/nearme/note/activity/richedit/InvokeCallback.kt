/*
 * Runs the given callback once, in whatever context the caller is in.
 */
package com.nearme.note.activity.richedit

suspend fun NoteViewRichEditViewModel.invokeCallback(callback: () -> Unit) {
    callback()
}
