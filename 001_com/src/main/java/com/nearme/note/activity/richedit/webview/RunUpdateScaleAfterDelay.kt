package com.nearme.note.activity.richedit.webview

import android.util.Log
import com.nearme.note.activity.richedit.UiMode
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.delay

/**
 * Enters edit mode, waits [delayMillis], then returns to view mode and updates the scale
 * and web view width.
 */
suspend fun WVNoteViewEditFragment.runUpdateScaleAfterDelay(shouldHide: Boolean, delayMillis: Long) {
    NoteLoggers.logger.log(Log.DEBUG, "WVNoteViewEditFragment", "executeWithDelay : $shouldHide")
    mViewModel.mCurrentUiMode.enterEditMode(richEditor = mRichEditor, reason = "executeUpdateScaleAndWebViewWidth")
    // Suspends without blocking, and cancellation during the wait skips the return to view mode.
    delay(delayMillis)
    mViewModel.mCurrentUiMode.enterViewMode()
    updateScaleAndWebViewWidth(false, null, shouldHide)
}
