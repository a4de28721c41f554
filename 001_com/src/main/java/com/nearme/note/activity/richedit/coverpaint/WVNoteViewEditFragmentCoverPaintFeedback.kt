/*
 * Triggers haptic feedback on the rich recycler view only while dragging, and does nothing when
 * the view is null.
 */
package com.nearme.note.activity.richedit.coverpaint

internal fun WVNoteViewEditFragmentCoverPaint.applyFeedback(isDragging: Boolean) {
	if (isDragging) {
		mRichRecyclerView?.performHapticFeedback(305, 0)
	}
}
