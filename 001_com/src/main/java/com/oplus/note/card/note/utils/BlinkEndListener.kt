/*
 * Finishes one fade-out pass of the blink that ViewBlinkAnimator starts, then either hides the
 * view or blinks it again.
 */
package com.oplus.note.card.note.utils

import android.animation.Animator
import android.view.View

class BlinkEndListener(private val view: View, private val animator: ViewBlinkAnimator) :
    Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // This must be cleared before blinkView below, because blinkView returns early while the
        // flag is set.
        animator.animating = false // 标识动画结束
        // The counter lives in the companion, so all views share it: the first end goes from 0 to
        // 1 and blinks again, and the second reaches 2 and hides the view.
        if (++ViewBlinkAnimator.dismissCount >= 2) { // dismiss次数增加，若达到2次，关闭动画
            view.visibility = View.GONE
        } else { // 若未达到2次，在次启动动画
            animator.blinkView(view)
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
