/*
 * Blinks a placeholder view with a 100 ms fade-in to alphaTarget, a 250 ms pause and a 500 ms
 * fade-out. Control passes from blinkView through BlinkRestartListener and FadeOutRunnable to
 * BlinkEndListener, which calls blinkView again or hides the view. The animating flag blocks
 * overlapping starts, and the shared dismissCount ends the cycle after two fade-outs.
 */
package com.oplus.note.card.note.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import com.garberex.appcompat.animation.COUIEaseInterpolator

/**
 * 闪烁动画控制器，提供两次淡入淡出的 View 闪动占位。
 */
class ViewBlinkAnimator {
    // 进行中的动画锁
    var animating = false
    /**
     * This is the peak alpha. At the default 0, both animations go from 0 to 0 and nothing visible
     * changes.
     */
    var alphaTarget = 0f

    /**
     * 执行 View 占位的闪烁效果，动画完成后会隐藏占位视图。
     */
    fun blinkView(viewToAnimate: View) {
        if (animating) {
            return
        }
        val objectAnimator =
            ObjectAnimator.ofFloat(viewToAnimate, View.ALPHA, 0.0f, (alphaTarget * 1.0f))
        objectAnimator.duration = 100
        objectAnimator.interpolator = COUIEaseInterpolator()
        objectAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                // Only BlinkEndListener clears this flag, after the fade-out, so it also covers
                // the 250 ms pause.
                animating = true
            }
        })
        objectAnimator.addListener(BlinkRestartListener(viewToAnimate, this))
        objectAnimator.start()
    }

    class FadeOutRunnable(private val v: View,private val listener: ViewBlinkAnimator) : Runnable {

        override fun run() {
            val endObjectAnimator =
                ObjectAnimator.ofFloat(v, View.ALPHA, (listener.alphaTarget * 1.0f), 0.0f)
            endObjectAnimator.interpolator = COUIEaseInterpolator()
            endObjectAnimator.duration = 500
            endObjectAnimator.addListener(BlinkEndListener(v, listener))
            endObjectAnimator.start()
        }
    }

    class BlinkRestartListener(private val v: View,private val listener: ViewBlinkAnimator) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            v.postDelayed(FadeOutRunnable(v,listener), 250)
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }

    companion object {
        /**
         * All instances share this counter and nothing here resets it. Once it reaches 2, each
         * later cycle hides its view after a single fade-out.
         */
        var dismissCount = 0  // 动画执行次数统计变量
    }
}
