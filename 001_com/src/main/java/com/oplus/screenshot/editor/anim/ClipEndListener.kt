/*
 * When the animation ends, writes the target rect into the display clip rect, so the clip lands
 * exactly on dstRect rather than on the last frame's interpolated value.
 */
package com.oplus.screenshot.editor.anim

import android.animation.Animator
import android.graphics.RectF

internal class ClipEndListener(
    private val animator: ImageScaleAnimator,
    private val dstRect: RectF
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    /**
     * Android calls onAnimationEnd after onAnimationCancel as well, so a cancelled run still snaps
     * to the target.
     */
    override fun onAnimationEnd(animation: Animator) {
        // set final clip rect
        animator.info.graphicsInfo.clipRectInDisplay.set(dstRect)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
