/*
 * While dragging, scales the linear motor's vibration strength by the progress position.
 */
package com.nearme.note.activity.richedit.webview

private suspend fun WVNoteViewEditFragment.performAdaptiveFeedback(
    isDragging: Boolean, progress: Int, min: Int, max: Int
) {
    if (isDragging) {
        // The progress is passed relative to the range: progress 30 in 10..110 sends 20 of 100.
        mLinearMotorVibrator?.setLinearMotorVibratorStrength(
            152,
            (progress - min),
            (max - min),
            200,
            2000
        )
    }
}
