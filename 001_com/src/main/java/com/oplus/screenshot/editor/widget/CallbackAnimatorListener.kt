/*
 * Commits the last animated matrix of a ZoomableImageView as its display matrix and refreshes its
 * scale when an animation ends or is cancelled.
 */
package com.oplus.screenshot.editor.widget

import android.animation.Animator

class CallbackAnimatorListener(
    val view: ZoomableImageView,
    val callback: (() -> Unit)?
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        view.apply {
            displayMatrix.set(animCurrentMatrix)
            updateCurrentScale()
        }
        // The callback runs from onAnimationEnd only, after the matrix has been committed.
        callback?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {
        view.apply {
            displayMatrix.set(animCurrentMatrix)
            updateCurrentScale()
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
