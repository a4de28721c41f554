/*
 * Runs the callback if one is given; a null callback does nothing.
 */
package com.nearme.note.activity.richedit

suspend fun NoteViewRichEditViewModel.invokeCallbackIfNeeded(callback: (() -> Unit)?) {
    callback?.invoke()
}
