/*
 * Blinks a view to draw attention to it. startAlphaCycle fades the view in over 100 ms up to
 * alphaFactor. AlphaCycleEndListener then waits 250 ms and posts AlphaFadeOutRunnable, which fades
 * it out over 500 ms. AlphaBlinkListener then repeats the cycle, or hides the view once fadeCount
 * reaches 2. The animating flag blocks overlapping cycles on one helper, while fadeCount is shared
 * by all instances.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.View
import com.garberex.appcompat.animation.COUIEaseInterpolator

@SuppressLint("NewApi")
class HighLightAnimationHelper {
    var animating = false
    /**
     * Scales the peak alpha of each blink; 1 means fully opaque at the top of the fade-in.
     */
    var alphaFactor = 1f

    companion object {
        const val TAG = "HighLightAnimationHelper"
        var fadeCount = 0
    }

    class AlphaFadeOutRunnable(
        private val target: View?,
        private val helper: HighLightAnimationHelper
    ) : Runnable {
        override fun run() {
            // The fade-out starts from the peak value alphaFactor, not from the view's actual
            // current alpha.
            ObjectAnimator.ofFloat(target, View.ALPHA, 1f * helper.alphaFactor, 0f).apply {
                duration = 500
                interpolator = COUIEaseInterpolator()
                addListener(AlphaBlinkListener(this@AlphaFadeOutRunnable.target, helper))
                start()
            }
        }
    }

    class AlphaCycleEndListener(
        private val target: View?,
        private val helper: HighLightAnimationHelper
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            // The 250 ms delay holds the view at its peak alpha before the fade-out begins.
            target?.postDelayed(AlphaFadeOutRunnable(target, helper), 250)
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
    }

    fun startAlphaCycle(
        target: View?
    ) {
        // animating is set when the fade-in starts and cleared by AlphaBlinkListener after the
        // fade-out, so calls made during a running cycle are ignored.
        if (animating) {
            return
        }
        ObjectAnimator
            .ofFloat(target, View.ALPHA, 0f, 1f * alphaFactor)
            .apply {
                duration = 100
                interpolator = COUIEaseInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        animating = true
                    }

                    override fun onAnimationEnd(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })
                addListener(AlphaCycleEndListener(target, this@HighLightAnimationHelper))
                start()
            }
    }

}
