package com.nearme.note.activity.richedit.webview

import android.animation.ValueAnimator
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.oplus.note.logger.NoteLoggers

/** Tool panel layout of the web-view editor. */
object RichEditorUtils {
    private const val TAG = "RichEditorUtils"
    private const val TOOLBAR_ANIMATOR_DURATION = 300L

    /**
     * When the tool panel settles at [panelHeight], the view that keeps the panel's place and the
     * panel's background grow or shrink to that height with an animation, and [container] lays
     * them out anew. [contentHeight] is the first value of the editor's panel-height report.
     */
    @JvmStatic
    fun handleToolbarAnimator(
        contentHeight: Int,
        panelHeight: Int,
        container: ViewGroup?,
        placeHolderView: View?,
        backGroundView: View?
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handleToolbarAnimator contentHeight=$contentHeight, panelHeight=$panelHeight")
        val views = listOfNotNull(placeHolderView, backGroundView)
        if (views.isEmpty()) {
            return
        }
        val startHeight = views.first().height
        ValueAnimator.ofInt(startHeight, panelHeight).apply {
            duration = TOOLBAR_ANIMATOR_DURATION
            addUpdateListener { animator ->
                val height = animator.animatedValue as Int
                views.forEach { view ->
                    view.layoutParams?.let { params ->
                        params.height = height
                        view.layoutParams = params
                    }
                }
                container?.requestLayout()
            }
            start()
        }
    }
}
