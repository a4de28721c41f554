/*
 * Suspends for 100 milliseconds, then calls saveNote with the given flags, passing null as the
 * fourth argument.
 */
package com.nearme.note.activity.richedit.webview

import kotlinx.coroutines.delay

private suspend fun WVNoteViewEditFragment.saveNoteAfterDelay(
    fromParent: Boolean,
    syncImmediately: Boolean,
    isAddWidget: Boolean,
    isDoodleChanged: Boolean
) {
    delay(100L)
    saveNote(
        fromParent,
        syncImmediately,
        isAddWidget,
        null,
        isDoodleChanged = isDoodleChanged
    )
}
