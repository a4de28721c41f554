/*
 * Drives a blinking cursor with an endlessly repeating 0 to 1 ValueAnimator. Whenever the animated
 * value crosses 0.5, it flips shouldDrawCursor and passes the new state to the callback.
 * startAnimation builds the animator once and starts it if it is not started. endAnimation stops
 * it about 1.2 seconds later and reports false.
 */
package com.nearme.note.thirdlog

import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.oplus.note.logger.NoteLoggers

/**
 * 光标动画类
 */
class ThirdLogStreamCursorAnimatorHelper(private val callback: (Boolean) -> Unit) {

    companion object {

        /**
         * Length of one 0 to 1 cycle, so the cursor shows and hides once per 500 ms.
         */
        private const val ANIMATOR_DURATION = 500L

        private const val END_ANIMATOR_DURATION = 1200L

        private const val TAG = "ThirdLogStreamCursorAnimatorHelper"

        private const val HALF = 0.5f

        private fun updateCursorVisibility(animatorHelper: ThirdLogStreamCursorAnimatorHelper, animator: ValueAnimator) {
            //处理更新光标动画
            val shouldDraw = (animator.animatedValue as Float) >= HALF
            // The callback fires only when visibility actually changes, not on every animation
            // frame.
            if (shouldDraw != animatorHelper.shouldDrawCursor) {
                animatorHelper.shouldDrawCursor = shouldDraw
                animatorHelper.callback.invoke(shouldDraw)
            }
        }

        private fun finishEndAnimation(helper: ThirdLogStreamCursorAnimatorHelper) {
            // Does nothing unless the animator is running, so an endAnimation before
            // startAnimation, or a repeated one, has no effect.
            if (helper.cursorAnimator?.isRunning == true) {
                helper.cursorAnimator?.end()
                helper.shouldDrawCursor = false
                helper.callback.invoke(false)
            }
        }
    }

    /**
     * 动画
     */
    private var cursorAnimator: ValueAnimator? = null

    var shouldDrawCursor = false

    fun endAnimation() {
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "onEndAnimation")
        // Posting to the main looper runs the delayed stop on the main thread, whichever thread
        // calls endAnimation.
        Handler(Looper.getMainLooper()).postDelayed(
            {
            //延迟结束光标闪烁动画
                finishEndAnimation(this)
            }, END_ANIMATOR_DURATION
        )
    }

    fun startAnimation() {
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "onStartAnimation ")
        // The animator is created once and reused by later startAnimation calls.
        if (cursorAnimator == null) {
            cursorAnimator = ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                duration = ANIMATOR_DURATION
                repeatCount = ValueAnimator.INFINITE
                addUpdateListener { updateCursorVisibility(this@ThirdLogStreamCursorAnimatorHelper, it) }
            }
        }
        // The isStarted check keeps a running cursor from being restarted from zero.
        if (cursorAnimator?.isStarted == false) {
            cursorAnimator?.start()
        }
    }
}
