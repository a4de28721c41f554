/*
 * Restores the empty state's static picture when the animation that was started for it stops.
 */
package com.oplus.note.scenecard.todo.ui.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.util.Log
import android.view.View
import com.oplus.note.logger.NoteLoggers

/**
 * Lottie 惊喜动画结束或取消后：恢复静态图、隐藏动画 View。
 */
class NoPermissionAnimatorListener(
    private val fragment: TodoListFragment
) : AnimatorListenerAdapter() {
    /**
     * Ending and cancelling lead to the same visible result, so the picture is shown whichever way
     * the animation stops. Only a cancel is logged.
     */
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        fragment.binding?.imageView?.visibility = View.VISIBLE
        fragment.binding?.animationView?.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        NoteLoggers.untitledLogger.log(Log.DEBUG, "TodoListFragment", "binding.eavNoPermissionSurprise cancel")
        fragment.binding?.imageView?.visibility = View.VISIBLE
        fragment.binding?.animationView?.visibility = View.GONE
    }
}
