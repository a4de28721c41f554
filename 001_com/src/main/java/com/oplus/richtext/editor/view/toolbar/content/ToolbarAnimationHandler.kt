/*
 * Receives the progress of one tool bar mode animation, with `currentMode` and `lastMode` fixed
 * when `startTbAnimation` attaches it. The start marks the tool bar animating, runs
 * `onModeChangeStart` and fires `modeChangeCallback` with flag 1. `onOffsetChanged` finishes the
 * change. Some mode pairs return early and skip `onModeChangeEnd` and the flag-2 callback. Every
 * path clears `animating`.
 */
package com.oplus.richtext.editor.view.toolbar.content

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimationListener

class ToolbarAnimationHandler(
    val toolbar: TraditionToolbar,
    val currentMode: Int,
    val lastMode: Int,
) : ToolbarAnimationListener {


    override fun onAnimationStart() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, toolbar.getLogTag(), "onAnimationStart")
        // Set before the callbacks, so code they trigger already sees the tool bar animating.
        toolbar.animating = true
        toolbar.onModeChangeStart(currentMode, lastMode)
        toolbar.modeChangeCallback?.invoke(currentMode, lastMode, 1)
    }

    override fun onOffsetChanged(offset: Float?) {
        NoteLoggers.untitledLogger.log(
            3,
            toolbar.getLogTag(),
            "onAnimationEnd ty: $offset, last:$lastMode, current:$currentMode, ime:${toolbar.imeVisible}."
        )
        //the ime is still visible, so the ime close animation has not really ended
        if (lastMode == 3 && currentMode == 1 && toolbar.imeVisible
            || lastMode == 3 && currentMode == 5 && toolbar.imeVisible
            || lastMode == 2 && currentMode == 1 && toolbar.imeVisible
            || lastMode == 4 && currentMode == 1 && toolbar.imeVisible
        ) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, toolbar.getLogTag(), "onAnimationEnd ime close animation is not really end.")
            toolbar.animating = false
            return
        }

        if (lastMode == 1 && currentMode == 3 && !toolbar.imeVisible) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, toolbar.getLogTag(), "in editmode but ime visible is false")
            toolbar.animating = false
            return
        }

        // Needs the offset to be exactly 0.0f; a null offset falls through to the end steps.
        if (lastMode == 7 && currentMode == 3 && toolbar.imeVisible && offset == 0.0f) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, toolbar.getLogTag(), "in editmode  ime visible but imeHeight is 0")
            toolbar.animating = false
            return
        }

        // Resets `softInputShowing` before the end callbacks run.
        toolbar.setImeVisible2(false)
        toolbar.onModeChangeEnd(currentMode, lastMode)
        toolbar.modeChangeCallback?.invoke(currentMode, lastMode, 2)
        // Cleared last, so `onModeChangeEnd` still sees the tool bar animating.
        toolbar.animating = false
    }
}
