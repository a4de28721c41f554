/*
 * Coordinates the note list fragment with a seamless open/close animation. When an opening
 * animation starts, the paint-note fab is hidden. Progress is recorded as the animation runs. At
 * the end, that last progress decides whether a close has completed. Only a completed close
 * detaches the pressed view's callback, drops any posted list-update callback, applies pending
 * list data and shows the fab again. Fab and list changes are launched on the main dispatcher in
 * the fragment's lifecycle scope.
 */
package com.nearme.note.main.note

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.nearme.note.main.MainActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.SeamlessAnimationObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SeamlessAnimationCallbackImpl(private val fragment: NoteListFragment) : SeamlessAnimationObserver() {

    /**
     * -1 means no progress has been reported since the last end, so neither end check can match.
     */
    private var currentProgress = -1f

    override fun onAnimationStart(isOpen: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment",
            "onSeamlessAnimationStart: isOpen=$isOpen")
        if (isOpen) {
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                (fragment.context as? MainActivity)?.binding?.fabAddPaintNote?.hide()
                NoteListFragment.isHideFloatingButton = true
            }
        }
    }

    override fun animationProgress(progress: Float) {
        currentProgress = progress
    }

    override fun onAnimationEnd(isOpen: Boolean) {

        // A completed close is progress 1 while closing or 0 while opening. For example,
        // isOpen=false with progress 1f makes isCloseAnimEnd true.
        val isOpenAnimEnd = (!isOpen && currentProgress == 0f) || (isOpen && currentProgress == 1f)
        val isCloseAnimEnd = (!isOpen && currentProgress == 1f) || (isOpen && currentProgress == 0f)

        NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment",
            "onSeamlessAnimationEnd: isOpenAnimEnd=$isOpenAnimEnd, isCloseAnimEnd=$isCloseAnimEnd, " +
                    "isOpen=$isOpen, progress=${currentProgress}")
        currentProgress = -1f

        if (isCloseAnimEnd) {
            fragment.clickPressView?.setViewSeamlessAnimationCallback(null)
            fragment.view?.removeCallbacks(fragment.updateNoteListCallback)
            fragment.clickPressView = null
        }
        fragment.lifecycleScope.launch(Dispatchers.Main) {

            if (isCloseAnimEnd) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, "NoteListFragment",
                    "SeamlessAnimationEnd, data=${fragment.pendingRichNoteItemList != null}")

                // The pending list is cleared after use, so a later close end does not apply it
                // again.
                fragment.pendingRichNoteItemList?.let {
                    fragment.updateNoteList(it,"animationEnd")
                    fragment.pendingRichNoteItemList = null
                }
                (fragment.context as? MainActivity)?.binding?.fabAddPaintNote?.show()
                NoteListFragment.isHideFloatingButton = false
            }
        }
    }
}
