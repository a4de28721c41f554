/*
 * Fades in the cover doodle view once it has loaded, but only if it was hidden, then makes it
 * visible and calls the fragment's scroll-to-top handler.
 */
package com.nearme.note.activity.richedit.webview

import androidx.core.view.isVisible
import com.oplus.note.logger.NoteLoggers

/**
 * 封面涂鸦加载完成后的处理：未显示时淡入显示涂鸦 View，并滚动到顶部。
 */
internal suspend fun WVNoteViewEditFragment.coverDoodleOnLoaded() {
    val logger = NoteLoggers.untitledLogger
    logger.d("WVNoteViewEditFragment") {
        "mCoverDoodlePresenter setOnLoadedListener: mPaintView?.isVisible=${mPaintView?.isVisible}"
    }
    if (mPaintView?.isVisible != true) {
        // Alpha is set to 0 before the 300 ms fade so a hidden view starts transparent. A view
        // that is already visible keeps its alpha.
        mPaintView?.alpha = 0f
        mPaintView?.animate()?.alpha(1f)?.setDuration(300L)?.start()
    }
    mPaintView?.isVisible = true
    this.handleScrollToTop()
}
