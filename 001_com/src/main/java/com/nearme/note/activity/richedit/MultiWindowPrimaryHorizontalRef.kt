/*
 * Callable wrapper that forwards the isMax value to the fragment's multi-window horizontal
 * notification.
 */
package com.nearme.note.activity.richedit

class MultiWindowPrimaryHorizontalRef(private val receiver: NoteViewEditFragment) {
    operator fun invoke(isMax: Boolean) {
        receiver.notifyInMultiWindowPrimaryHorizontal(isMax)
    }
}
