/*
 * Tracks the state of an ImageScaleAnimator run: moves to 4 when the set starts, and at the end
 * moves to 2, tears down the set, clears the working rects and settles at 1.
 */
package com.oplus.screenshot.editor.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.oplus.screenshot.debug.DebugLog

internal class ScaleAnimListener(
    private val animator: ImageScaleAnimator
) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        animator.info.updateAnimState(4, "anim_start")
    }

    override fun onAnimationEnd(animation: Animator) {
        DebugLog.logDebug("ImageScaleAnim", "onAnimationEnd: play all anim end")
        // Passing through 2 and then ending at 1 leaves a state that createAnimator accepts, so a
        // new run can be prepared afterwards.
        animator.info.updateAnimState(2, "anim_end")

        animator.animatorSet?.apply {
            // Cancel and removeAllListeners release the finished set, and nulling the field means
            // the next startAnimation builds a new one.
            cancel()
            removeAllListeners()
            animator.animatorSet = null
        }
        // Emptied so the next build call seeds both rects from its own src.
        animator.bitmapRect.setEmpty()
        animator.clipRect.setEmpty()
        animator.info.updateAnimState(1, "clear")
    }
}
