package com.oplus.richtext.editor.view.toolbar.animation.itemview

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.oplus.richtext.editor.view.toolbar.itemview.ItemView
import com.oplus.richtext.editor.view.toolbar.itemview.SpaceItemView

/**
 * item 的显示、消失动画
 */
class ShowAnimation : Releasable {

    // 动画结束回调
    var listener: AnimationEndListener? = null

    // item 是否显示
    var visible = false

    // 执行动画所需的 View
    val views = ArrayList<View>()
    /**
     * Cleared together with views and the listener on release.
     */
    val restoreViews = ArrayList<View>()

    // 动画的进度
    var progress = -1f

    /**
     * Moves the run to [progress] (0 to 1): items being shown fade in and widen from 0 to their
     * standard width while their spaces grow to full weight, items being hidden do the reverse. At
     * 1 a shown item gets its own width back and the listener hears the end.
     */
    fun onAnimationUpdate(progress: Float) {
        this.progress = progress
        val fraction = if (visible) progress else 1f - progress
        for (view in views) {
            view.alpha = fraction
            val params = view.layoutParams ?: continue
            params.width = when {
                fraction >= 1f -> ViewGroup.LayoutParams.WRAP_CONTENT
                view is ItemView -> (view.getStandardWidth() * fraction).toInt()
                else -> params.width
            }
            view.layoutParams = params
        }
        for (space in restoreViews) {
            val params = space.layoutParams as? LinearLayout.LayoutParams ?: continue
            params.weight = ((space as? SpaceItemView)?.maxWeight ?: 1f) * fraction
            space.layoutParams = params
        }
        if (progress >= 1f) {
            listener?.onAnimationEnd()
        }
    }

    /**
     * progress is not reset here, so it keeps its last value after release.
     */
    override fun release() {
        com.oplus.note.logger.NoteLoggers.untitledLogger.log(Log.DEBUG, "IvShowAnimation", "release")
        views.clear()
        restoreViews.clear()
        listener = null
    }
}
