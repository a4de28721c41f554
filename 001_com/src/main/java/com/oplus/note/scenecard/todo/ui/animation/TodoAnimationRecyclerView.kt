/*
 * Smooth scroller that quickly brings a target position to the top of the list. When it stops, it
 * posts a RecyclerViewAction for scrollTarget. If autoFade is set, it also posts a
 * HighlightRunnable for itemIndex 300 ms later.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearSmoothScroller
import com.oplus.note.card.note.utils.RecyclerViewAction
import com.oplus.note.logger.NoteLoggers

class TodoAnimationRecyclerView(
    private val recyclerView: COUIRecyclerView,
    private val autoFade: Boolean,
    private val scrollTarget: Int,
    private val itemIndex: Int,
    context: Context
) : LinearSmoothScroller(context) {

    override fun onStop() {
        super.onStop()
        recyclerView.post(
            RecyclerViewAction(
                scrollTarget,
                1,
                this@TodoAnimationRecyclerView
            )
        )
        NoteLoggers.untitledLogger.log(Log.DEBUG, HighLightAnimationHelper.TAG, "scroller onStop")
        if (autoFade) {
            // The 300 ms delay lets the scroll settle before the highlight begins.
            recyclerView.postDelayed(HighlightRunnable(itemIndex, recyclerView), 300)
        }
    }

    /**
     * SNAP_TO_START aligns the target's top with the list's top when the target comes into view.
     */
    override fun getVerticalSnapPreference(): Int = SNAP_TO_START

    override fun getHorizontalSnapPreference(): Int = SNAP_TO_START

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        // The time per pixel is 100 / densityDpi ms. At 480 dpi that is about 0.21 ms per pixel,
        // so 1000 px take about 208 ms.
        return SMOOTH_SCROLL_TIME.toFloat() / displayMetrics.densityDpi
    }

    companion object {
        private const val SMOOTH_SCROLL_TIME = 100
    }
}
