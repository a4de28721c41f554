/*
 * Ends a zoom-reset animation by snapping the view to targetMatrix and storing it as the display
 * matrix; a cancel keeps whatever interim matrix was reached.
 */
package com.oplus.screenshot.editor.widget

import android.animation.Animator
import android.graphics.Matrix

class ZoomResetAnimatorListener(
    val view: ZoomableImageView,
    val targetMatrix: Matrix
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        // targetMatrix is copied into animCurrentMatrix so the exact target is applied, not the
        // last interpolated frame.
        view.animCurrentMatrix.set(targetMatrix)
        view.apply {
            imageMatrix = animCurrentMatrix
            displayMatrix.set(animCurrentMatrix)
            updateCurrentScale()
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        view.apply {
            displayMatrix.set(animCurrentMatrix)
            updateCurrentScale()
        }
    }

    override fun onAnimationRepeat(animation: Animator) = Unit
}
