/*
 * Sets the given animation view to GONE when the animator ends, so it is removed from layout and
 * not just hidden. Android also calls end after a cancel, so a cancelled animation hides the view
 * too.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import android.view.View
import com.oplus.anim.EffectiveAnimationView

/**
 * 动画结束时隐藏视图的监听器类
 *
 * @property animationView 要在动画结束时隐藏的动画视图
 */
class HideViewOnAnimationEndListener(private val animationView: EffectiveAnimationView) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // 动画开始时不需要处理
    }

    override fun onAnimationEnd(animation: Animator) {
        animationView.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {
        // 动画取消时不需要处理
    }

    override fun onAnimationRepeat(animation: Animator) {
        // 动画重复时不需要处理
    }
}
