/*
 * Plays haptic feedback on the recycler view only while dragging.
 */
package com.nearme.note.activity.richedit.webview

private suspend fun WVNoteViewEditFragment.performFeedback(
    isDragging: Boolean
) {
    if (isDragging) {
        mRichRecyclerView?.performHapticFeedback(305, 0)
    }
}
