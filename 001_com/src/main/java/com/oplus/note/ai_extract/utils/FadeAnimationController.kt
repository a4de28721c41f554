package com.oplus.note.ai_extract.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

/**
 * Handles fade in/out animations for views.
 * 处理视图的渐显/渐隐动画的控制器
 */
class FadeAnimationController {
    // 保存动画引用以便可以取消它们
    private var fadeInAnimator: ObjectAnimator? = null
    private var fadeOutAnimator: ObjectAnimator? = null

    /**
     * Performs a fade out animation on the given view.
     * 对给定视图执行渐隐动画。
     *
     * @param targetView The view to animate
     * @param onAnimationEnd Callback to invoke when animation completes
     */
    fun fadeOut(targetView: View, onAnimationEnd: (() -> Unit)?) {
        // Cancels a still-running fade-out before starting a new one, so two animators never drive
        // alpha at once.
        if (fadeOutAnimator?.isRunning == true) fadeOutAnimator?.cancel()
        // Always starts from alpha 1, so a view already partly faded jumps to fully opaque first.
        fadeOutAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f).apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                // Runs only on normal completion; a cancelled fade-out still calls onAnimationEnd,
                // because Animator.cancel() delivers both cancel and end events.
                override fun onAnimationEnd(animation: Animator){onAnimationEnd?.invoke()}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            duration = 350L
        }
        fadeOutAnimator?.start()
    }

    /**
     * Performs a fade in animation on the given view.
     * 对给定视图执行渐显动画。
     *
     * @param targetView The view to animate
     */
    fun fadeIn(targetView: View) {
        if (fadeInAnimator?.isRunning == true) fadeInAnimator?.cancel()
        // Always starts from alpha 0, regardless of the view's current alpha.
        fadeInAnimator = ObjectAnimator.ofFloat(targetView, "alpha", 0f, 1f).apply {
            duration = 350L
        }
        fadeInAnimator?.start()
    }

    /**
     * Cancels any running animations.
     * 取消所有正在运行的动画
     */
    fun cancelAnimations() {
        // Clearing the references lets a later fadeIn or fadeOut skip the isRunning check and
        // build fresh animators.
        fadeInAnimator?.cancel()
        fadeInAnimator = null
        fadeOutAnimator?.cancel()
        fadeOutAnimator = null
    }
}
