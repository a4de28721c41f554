/*
 * Drives an item slide with a value animator that runs progress from 0 to 1 over 300 ms. start
 * records the views, visibility and callback, then builds and starts the animator, and each frame
 * stores the eased value in progress. release logs, empties the view list and drops the listener.
 */
package com.oplus.richtext.editor.view.toolbar.animation.itemview

import com.oplus.note.logger.NoteLoggers
import android.animation.ValueAnimator
import android.util.Log
import android.view.View
import android.view.animation.PathInterpolator

/**
 * item 的滑动动画
 */
class SlideAnimation(val durationScale: Float) : Releasable {

    // 动画结束回调
    var listener: AnimationEndListener? = null

    // item 是否显示
    var visible = false

    // 执行动画所需的 View
    val views = ArrayList<View>()

    // 动画的进度
    var progress = -1f

    override fun release() {
        com.oplus.note.logger.NoteLoggers.untitledLogger.log(Log.DEBUG, "IvSlideAnimation", "release")
        views.clear()
        listener = null
    }

    /**
     * Views are appended, not replaced, so calling start again before release keeps the earlier
     * views in the list.
     */
    fun start(views: List<View>, visible: Boolean, callback: AnimationEndListener) {
        com.oplus.note.logger.NoteLoggers.untitledLogger.log(Log.DEBUG, "IvSlideAnimation", "init ivVisible:$visible, view size :${views.size} .")
        this.views.addAll(views)
        this.visible = visible
        listener = callback
        val duration = DURATION
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.apply {
            this.duration = duration
            interpolator = INTERPOLATOR
            addUpdateListener { valueAnimator ->
                progress = valueAnimator.animatedValue as Float
                callback.onAnimationEnd()
            }
        }
        valueAnimator.start()
    }

    companion object {
        @JvmField
        val INTERPOLATOR = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
        private const val DURATION = 300L
    }
}
