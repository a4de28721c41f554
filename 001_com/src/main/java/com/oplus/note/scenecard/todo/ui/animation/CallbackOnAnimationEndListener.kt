/*
 * Runs an optional callback when an animator ends, which on Android also happens after a cancel. A
 * null callback makes the end a no-op, and the other three callbacks do nothing.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator

/**
 * 动画结束后执行回调的监听器类
 *
 * @property onEnd 动画结束时要执行的回调函数
 */
class CallbackOnAnimationEndListener(private val onEnd: (() -> Unit)?) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // 动画开始时不需要处理
    }

    override fun onAnimationEnd(animation: Animator) {
        onEnd?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {
        // 动画取消时不需要处理
    }

    override fun onAnimationRepeat(animation: Animator) {
        // 动画重复时不需要处理
    }
}
