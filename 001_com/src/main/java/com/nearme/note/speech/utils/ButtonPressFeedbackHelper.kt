/*
 * Animates press and release feedback on a view. A press shrinks it to 0.92 scale over 200 ms, and
 * a release returns it to 1 over 340 ms on a different curve. One ValueAnimator drives scale,
 * alpha and brightness together, but only scale is written to the view. Alpha and brightness stay
 * in fields that callers read through getAlpha and getBrightness. Each animation starts from the
 * current values, and a finished release calls reset.
 */
package com.nearme.note.speech.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.View
import android.view.animation.PathInterpolator

/**
 * 控制器button背景按下释放状态动画
 */
class ButtonPressFeedbackHelper(private val view: View) {
    companion object {

        private const val DEFAULT_PRESS_FEEDBACK_ANIMATION_DURATION = 200L
        private const val DEFAULT_PRESS_FEEDBACK_ANIMATION_START_VALUE = 1f
        private const val DEFAULT_PRESS_FEEDBACK_ANIMATION_END_VALUE = 0.92f

        private const val DEFAULT_RELEASE_FEEDBACK_ANIMATION_DURATION = 340L
        private const val DEFAULT_ALPHA_START_VALUE = 0f
        private const val DEFAULT_ALPHA_END_VALUE = 1f
        private const val DEFAULT_BRIGHTNESS_START_VALUE = 1f
        private const val DEFAULT_BRIGHTNESS_END_VALUE = 0.8f

        private const val SCALE_HOLDER = "scaleHolder"
        private const val ALPHA_HOLDER = "alphaHolder"
        private const val BRIGHTNESS_HOLDER = "brightnessHolder"
    }


    private val mPressFeedbackInterpolator = PathInterpolator(0.3f, 0f, 0.1f, 1.0f)

    private val mReleaseFeedbackInterpolator = PathInterpolator(0f, 0f, 0.1f, 1.0f)

    private var mScaleAnimator: ValueAnimator? = null

    private var mCurrentScale = 1f
    
    /**
     * Goes toward 1 on press and back to 0 on release.
     */
    private var alpha = 0f

    /**
     * Goes toward 0.8 on press and back to 1 on release.
     */
    private var brightness = DEFAULT_BRIGHTNESS_START_VALUE

    private fun cancelAnimator() {
        // Listeners are removed before cancel because cancel still delivers onAnimationEnd.
        // Without this, a cancelled release would run reset and snap the scale to 1 while the next
        // animation starts.
        mScaleAnimator?.let {
            it.removeAllUpdateListeners()
            it.removeAllListeners()
            if (it.isRunning) {
                it.cancel()
            }
        }
    }


    private fun setAlpha(alpha: Float, view: View) {
        if (alpha != view.alpha) {
            view.alpha = alpha
        }
    }

    /**
     * Writes scale only when it differs and invalidates only then, so frames with no change need
     * no redraw.
     */
    private fun setScale(currentScale: Float, view: View) {
        var needInvalidate = false
        if (view.scaleX != currentScale) {
            view.scaleX = currentScale
            needInvalidate = true
        }
        if (view.scaleY == currentScale) {
            needInvalidate = needInvalidate or false
        } else {
            view.scaleY = currentScale
            needInvalidate = true
        }
        if (needInvalidate) {
            view.invalidate()
        }
    }

    /**
     * 创建属性动画
     * @param isPressed 是否是按下动画
     */
    @SuppressLint("Recycle")
    fun executeFeedbackAnimator(isPressed: Boolean) {
        // press true, release false

        val duration = if (isPressed) DEFAULT_PRESS_FEEDBACK_ANIMATION_DURATION
        else DEFAULT_RELEASE_FEEDBACK_ANIMATION_DURATION
        val interpolator = if (isPressed) mPressFeedbackInterpolator else mReleaseFeedbackInterpolator
        // The old animator is stopped first so its updates cannot fight the new one over
        // mCurrentScale.
        cancelAnimator()

        val scaleHolder: PropertyValuesHolder
        val alphaHolder: PropertyValuesHolder
        val brightnessHolder: PropertyValuesHolder
        // Start values are the live fields, so a release that interrupts a press at scale 0.96
        // animates from 0.96 to 1.
        if (isPressed) {
            scaleHolder =
                PropertyValuesHolder.ofFloat(SCALE_HOLDER, mCurrentScale, DEFAULT_PRESS_FEEDBACK_ANIMATION_END_VALUE)
            alphaHolder =
                PropertyValuesHolder.ofFloat(ALPHA_HOLDER, alpha, DEFAULT_ALPHA_END_VALUE)
            brightnessHolder =
                PropertyValuesHolder.ofFloat(BRIGHTNESS_HOLDER, brightness, DEFAULT_BRIGHTNESS_END_VALUE)
        } else {
            scaleHolder =
                PropertyValuesHolder.ofFloat(SCALE_HOLDER, mCurrentScale, DEFAULT_PRESS_FEEDBACK_ANIMATION_START_VALUE)
            alphaHolder =
                PropertyValuesHolder.ofFloat(ALPHA_HOLDER, alpha, DEFAULT_ALPHA_START_VALUE)
            brightnessHolder =
                PropertyValuesHolder.ofFloat(BRIGHTNESS_HOLDER, brightness, DEFAULT_BRIGHTNESS_START_VALUE)
        }
        // The holder names only serve as keys for getAnimatedValue below; the animator sets no
        // object property with them.
        mScaleAnimator = ValueAnimator.ofPropertyValuesHolder(scaleHolder, alphaHolder, brightnessHolder)

        mScaleAnimator?.duration = duration
        mScaleAnimator?.interpolator = interpolator
        mScaleAnimator?.addUpdateListener { animation ->
            val currentScale = animation.getAnimatedValue(SCALE_HOLDER) as Float
            val currentAlpha = animation.getAnimatedValue(ALPHA_HOLDER) as Float
            val currentBrightness = animation.getAnimatedValue(BRIGHTNESS_HOLDER) as Float
            mCurrentScale = currentScale
            alpha = currentAlpha
            brightness = currentBrightness
            // 更新缩放
            setScale(currentScale, view)
        }
        mScaleAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Only a release ends in reset; a finished press leaves the view at 0.92 until
                // released.
                if (!isPressed) {
                    reset()
                }
            }
        })
        mScaleAnimator?.start()

    }
    
    /**
     * Cancels any animation and at once sets scale to 1, alpha to 0 and brightness to 1, with no
     * animation.
     */
    fun reset() {
        // 取消动画
        cancelAnimator()

        mCurrentScale = 1f
        alpha = 0f
        brightness = DEFAULT_BRIGHTNESS_START_VALUE
        // 恢复缩放
        setScale(mCurrentScale, view)
    }

    fun getAlpha(): Float {
        return alpha
    }

    fun getBrightness(): Float {
        return brightness
    }

}
