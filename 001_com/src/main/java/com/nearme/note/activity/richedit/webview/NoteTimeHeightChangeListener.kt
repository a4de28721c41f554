/*
 * Waits until the note time bar is laid out with a positive height, then acts once: it sizes the
 * web placeholder to that height. It then either scrolls past a hidden bar or schedules
 * auto-hiding the bar on compact screens.
 */
package com.nearme.note.activity.richedit.webview

import android.util.Log
import android.view.ViewTreeObserver
import com.oplus.note.logger.NoteLoggers

class NoteTimeHeightChangeListener(private val fragment: WVNoteViewEditFragment) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val height = fragment.mNoteTimeLinearLayout?.height ?: 0
        val logger = NoteLoggers.untitledLogger
        logger.log(Log.DEBUG, "WVNoteViewEditFragment", "addNoteTimeHeightChangeListener, timeBarHeight:" + height)
        if (height <= 0) {
            return
        }
        // Removed only after a real height is seen, so layouts that report zero keep the listener
        // waiting.
        fragment.mNoteTimeLinearLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        fragment.handleWebPlaceHolderHeight(height)
        // A null visibility counts as visible; only an explicit false scrolls to the top here.
        if (fragment.mViewModel.isTimeBarVisible == false) {
            fragment.mCoverDoodlePresenter?.scrollToTop(height)
            return
        }
        val context = fragment.activity
        if (context == null) {
            return
        }
        // New notes, two-pane layouts and screens at least 480dp wide keep the bar shown.
        if (
            fragment.mViewModel.mIsCreateNote ||
                fragment.twoPane ||
                context.resources.configuration.smallestScreenWidthDp >= 480
        ) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "addNoteTimeHeightChangeListener, don't hide")
            return
        }
        if (fragment.mViewModel.isAutoHiddenTimeBar) {
            return
        }
        fragment.mRichRecyclerView?.post(HandPaintHeightRunnable(fragment, height, 0))
    }

    companion object {
        @JvmStatic
        fun scrollToTopAndHide(timeBarHeight: Int, fragment: WVNoteViewEditFragment) {
            fragment.mCoverDoodlePresenter?.scrollToTop(timeBarHeight)
            fragment.mViewModel.isAutoHiddenTimeBar = true
        }
    }
}
