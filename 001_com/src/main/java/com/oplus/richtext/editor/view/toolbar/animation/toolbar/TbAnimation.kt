/*
 * Chooses toolbar animation behaviour from a pair of integer modes and installs callbacks that a
 * ToolbarAnimation base runs. initAnimFunctions matches fromMode and toMode once and assigns
 * onProgress and onProgressEnd, plus autoStart or autoStartBar and, for one case, onHide.
 * updateOffset and updateLayout store an offset and a barrier that showToolbarWithIme later reads,
 * so those values must be set before an end callback using them fires. Mode pairs that no branch
 * matches leave every callback as the base class left it.
 */
package com.oplus.richtext.editor.view.toolbar.animation.toolbar

import android.content.Context
import android.view.View
import h8.LogHolder

/**
 *  Show toolbar with different mode in viewport.
 */
internal class TbAnimation(val fromMode: Int, context: Context, val toMode: Int) :
    ToolbarAnimation(context) {

    /**
     * Toolbar position recorded by updateOffset or updateLayout; showToolbarWithIme subtracts the
     * IME height from it.
     */
    private var initialOffset = 0
    /**
     * Upper cap on the toolbar translation, set only by updateLayout and used only by the branches
     * that pass it to showToolbarWithIme.
     */
    private var transBarrier = 0

    override fun initAnimFunctions() {
        LogHolder.log.log(
            3,
            TAG,
            "init anim fun with ($fromMode, $toMode"
        )
        // Checked first, so toMode -1 wins for any fromMode; only this branch assigns autoStartBar
        // instead of autoStart.
        if (toMode == -1) {
            LogHolder.log.log(3, TAG, "isBarToBarAutoWithParams")
            autoStartBar = {
                autoBar()
            }
            onProgress = { _, _ ->
                barProgress()
            }
            onProgressEnd = { imeHeight, _ ->
                showToolbarWithIme(imeHeight, 0)
            }
        } else if (toMode == 1 && fromMode == 3
            || toMode == 2 && fromMode == 3
            || toMode == 5 && fromMode == 3
            || toMode == 6 && fromMode == 3
        ) {
            LogHolder.log.log(3, TAG, "isBarToBar or isNoneToBar")
            onProgress = { _, _ ->
                barProgress()
            }
            onProgressEnd = { imeHeight, _ ->
                showToolbarWithIme(imeHeight, 0)
            }
        } else if (toMode == 3 && fromMode == 1
            || toMode == 3 && fromMode == 5
        ) {
            LogHolder.log.log(3, TAG, "isBarToBarTransBarrier")
            onProgress = { _, _ ->
                barProgress()
            }
            // Unlike the branches above, the end position is capped at transBarrier rather than at
            // 0.
            onProgressEnd = { imeHeight, _ ->
                showToolbarWithIme(imeHeight, transBarrier)
            }
        } else if (toMode == 3 && fromMode == 2) {
            LogHolder.log.log(3, TAG, "isBarToNone")
            onProgress = { _, _ ->
                barProgress()
            }
            onProgressEnd = { imeHeight, _ ->
                showToolbarWithIme(imeHeight, 0)
            }
        } else if (toMode == 3 && fromMode == 4
            || toMode == 1 && fromMode == 4
        ) {
            LogHolder.log.log(3, TAG, "isBarToAll")
            onProgress = { _, progress ->
                allProgress(progress, true, false)
            }
            onProgressEnd = { imeHeight, _ ->
                showToolbarWithIme(imeHeight, transBarrier)
            }
        } else if (toMode == 4 && fromMode == 3) {
            LogHolder.log.log(3, TAG, "isAllToBar")
            onProgress = { _, progress ->
                allProgress(progress, false, false)
            }
            onProgressEnd = { imeHeight, _ ->
                showToolbarWithIme(imeHeight, 0)
            }
        } else if (toMode == 4 && fromMode == 1
            || toMode == 4 && fromMode == 5
        ) {
            LogHolder.log.log(3, TAG, "isAllToBarAuto")
            autoStart = {
                autoAll()
            }
            onProgress = { _, progress ->
                allProgress(progress, false, false)
            }
            // This end handler ignores the IME height and defers to noneProgress instead of
            // placing the toolbar.
            onProgressEnd = { _, _ ->
                noneProgress()
            }
        } else if (toMode == 4 && fromMode == 2) {
            LogHolder.log.log(3, TAG, "isAllToNoneAuto")
            autoStart = {
                autoAll()
            }
            onProgress = { _, progress ->
                allProgress(progress, false, false)
            }
            onProgressEnd = { _, _ ->
                noneProgress()
            }
        } else if (toMode == 1 && fromMode == 2) {
            LogHolder.log.log(3, TAG, "isBarToNoneAuto")
            autoStart = {
                autoBar()
            }
            onProgress = { _, _ ->
                barProgress()
            }
            onProgressEnd = { _, _ ->
                noneProgress()
            }
        } else if (fromMode == 6) {
            LogHolder.log.log(3, TAG, "isAnyToNoneAuto")
            autoStart = {
                autoBar()
            }
            onProgress = { _, _ ->
                barProgress()
            }
            onProgressEnd = { _, _ ->
                noneProgress()
            }
            // Only this branch sets onHide, which removes the toolbar from layout with GONE rather
            // than leaving it invisible in place.
            onHide = {
                LogHolder.log.log(3, TAG, "hideToolbar")
                toolbar?.visibility = View.GONE
            }
        } else if (toMode == 2 && fromMode == 1) {
            LogHolder.log.log(3, TAG, "isNoneToBarAuto")
            autoStart = {
                autoBar()
            }
            onProgress = { _, _ ->
                barProgress()
            }
            onProgressEnd = { _, _ ->
                noneProgress()
            }
        } else if (toMode == 6 && fromMode == 1) {
            LogHolder.log.log(3, TAG, "isEmptyModeToViewMode")
            onProgress = { _, _ ->
                barProgress()
            }
            onProgressEnd = { imeHeight, _ ->
                showToolbarWithIme(imeHeight, 0)
            }
        }
    }

    override fun tag() = "TbAnimation"

    /**
     * Changes only the offset and keeps the last barrier from updateLayout.
     */
    override fun updateOffset(offset: Int) {
        initialOffset = offset
    }

    /**
     * Records both values before the base class handles the layout.
     */
    override fun updateLayout(offset: Int, imeHeight: Int, barrier: Int, animate: Boolean) {
        initialOffset = offset
        transBarrier = barrier
        super.updateLayout(offset, imeHeight, barrier, animate)
    }

    fun showToolbarWithIme(imeHeight: Int, barrier: Int) {
        toolbar?.visibility = View.VISIBLE
        // The result is the smaller of offset minus IME height and the barrier: offset 300 with
        // IME 100 gives 200, capped to 0 when barrier is 0, while IME 400 gives -100, which stays
        // below the cap and is used as is.
        toolbar?.translationY =
            (initialOffset - imeHeight).let {
                if (it > barrier) barrier.toFloat() else it.toFloat()
            }
        LogHolder.log.debug(
            TAG,
            "showToolbarWithIme, imeHeight:$imeHeight,initialOffset:$initialOffset,transBarrier:$barrier"
        )
    }

    /**
     * Adds nothing beyond the base release.
     */
    override fun release() {
        super.release()
    }

    companion object {
        private const val TAG = "TbAnimation"
    }
}
