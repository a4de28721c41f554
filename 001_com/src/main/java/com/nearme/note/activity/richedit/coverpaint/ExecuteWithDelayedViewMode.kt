/*
 * Edit mode must be entered before the wait and view mode restored before the layout refresh, all
 * on one coroutine.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.delay

/**
 * 临时进入编辑模式，延时后回退至查看模式并更新缩放与 WebView 宽度
 */
suspend fun WVNoteViewEditFragmentCoverPaint.executeWithDelayedViewMode(
    shouldHide: Boolean,
    delay: Long
) {
    NoteLoggers.untitledLogger.log(3, "WVNoteViewEditFragmentCoverPaint", "executeWithDelay : $shouldHide")
    mViewModel.mCurrentUiMode.enterEditMode(richEditor = mRichEditor)
    // If the coroutine is cancelled during this wait, the return to view mode below never runs.
    delay(delay)
    mViewModel.mCurrentUiMode.enterViewMode()
    updateScaleAndWebViewWidth(false, null, shouldHide)
}
