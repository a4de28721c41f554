/*
 * Runs one animated scroll at a time. It animates a value from 0 to the target offset and passes
 * each frame's change to a callback, so the deltas add up to the target. currentAnimator is shared
 * state: starting a new scroll cancels the previous one.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import androidx.core.animation.doOnEnd
import com.valberen.vfxsdk.logger.AppLogger
import kotlin.jvm.internal.Ref

object ScrollHelper {
    const val TOOLKIT_HEIGHT = 96f

    private var currentAnimator: ValueAnimator? = null

    /**
     * Passes only the change since the last frame. Values 0→30→55 produce calls with 30, then 25.
     */
    private fun onAnimationUpdate(lastAnimatedValue: Ref.FloatRef, scrollby: (Float) -> Unit, it: ValueAnimator) {
        val animatedValue = it.animatedValue as Float // 当前执行到的值
        val dy = animatedValue - lastAnimatedValue.element
        scrollby.invoke(dy)
        lastAnimatedValue.element = animatedValue // 更新为当前值，下次更新将基于它的基础上更新
    }

    fun cancelScroll() {
        currentAnimator?.cancel()
        currentAnimator = null
    }

    fun smoothScrollBy(
        scrollby: (Float) -> Unit,
        targetOffset: Float,
        duration: Long = 300L,
        interpolator: Interpolator = DecelerateInterpolator(),
        onEnd: () -> Unit
    ) {
        // Cancelling ends the old animator, which also runs its onEnd. A zero target returns
        // before onEnd is ever called.
        currentAnimator?.cancel()
        if (targetOffset == 0f) {
            return
        }
        val animator = ValueAnimator.ofFloat(0f, targetOffset).apply {
            this.duration = duration
            this.interpolator = interpolator
        }
        // Starts at 0, matching the animation's start value, so the first delta is measured from
        // 0.
        val lastAnimatedValue = Ref.FloatRef()
        animator.addUpdateListener { onAnimationUpdate(lastAnimatedValue, scrollby, it) }
        animator.doOnEnd{ onEnd.invoke() }

        animator.start()
        AppLogger.PAINT.d("ScrollHelper", "smoothScrollBy: start animation $targetOffset")
        currentAnimator = animator
    }
}
