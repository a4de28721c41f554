package com.oplus.richtext.editor.view.toolbar.animation.itemview

import com.oplus.note.logger.NoteLoggers
import android.view.View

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
     * progress is not reset here, so it keeps its last value after release.
     */
    override fun release() {
        com.oplus.note.logger.NoteLoggers.untitledLogger.log(3, "IvShowAnimation", "release")
        views.clear()
        restoreViews.clear()
        listener = null
    }
}
