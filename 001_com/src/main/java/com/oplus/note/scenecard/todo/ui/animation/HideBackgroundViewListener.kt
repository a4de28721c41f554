/*
 * When the animator ends, this hides the left button stored in the shared AnimationState object,
 * removing it from layout. If no button is stored it does nothing, and the other callbacks are
 * empty.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import android.view.View

/**
 * 在动画结束时隐藏左侧按钮的监听器类
 */
class HideBackgroundViewListener : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // 动画开始时不执行任何操作
    }

    override fun onAnimationEnd(animation: Animator) {
        // 动画结束时隐藏左侧按钮
        AnimationState.leftButton?.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {
        // 动画取消时不执行任何操作
    }

    override fun onAnimationRepeat(animation: Animator) {
        // 动画重复时不执行任何操作
    }
}
