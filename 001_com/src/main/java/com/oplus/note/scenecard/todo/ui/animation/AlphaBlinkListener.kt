/*
 * Ends one blink of a highlighted view: it counts finished fade-outs in a counter shared by all
 * helpers, hides the view after the second, and otherwise starts another fade-in cycle.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import android.view.View

class AlphaBlinkListener(
    private val target: View?,
    private val helper: HighLightAnimationHelper
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // Cleared first so the startAlphaCycle call below is not turned away by its animating
        // guard.
        helper.animating = false
        HighLightAnimationHelper.fadeCount += 1
        // fadeCount lives in the companion, so fade-outs from every helper instance add to the
        // same total.
        if (HighLightAnimationHelper.fadeCount >= 2) {
            target?.visibility = View.GONE
        } else {
            helper.startAlphaCycle(target)
        }
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
