/*
 * Only while dragging, passes the progress offset and range width to the vibrator, e.g. progress
 * 30 in 10..110 gives 20 and 100.
 */
package com.nearme.note.activity.richedit.coverpaint

internal fun WVNoteViewEditFragmentCoverPaint.applyAdaptiveFeedback(
	isDragging: Boolean,
	progress: Int,
	min: Int,
	max: Int,
) {
	if (isDragging) {
		mLinearMotorVibrator?.setLinearMotorVibratorStrength(152, (progress - min), (max - min), 200, 2000)
	}
}
