/*
 * When an ImageScaleAnimator run ends, fits the editor image to the target rect, so the final
 * image placement comes from dstRect rather than from the last interpolated frame.
 */
package com.oplus.screenshot.editor.anim

import android.animation.Animator
import android.graphics.RectF
import com.oplus.screenshot.editor.common.CanvasInfoCalculator

internal class ScaleEndListener(
    private val animator: ImageScaleAnimator,
    private val dstRect: RectF
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // The animator's info is the shared editor state, so this final fit is visible to
        // everything that reads it.
        CanvasInfoCalculator.fitImageToRect(animator.info, dstRect)
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
