/*
 * On each update frame of the animator it listens to, sets a 180 ms duration and the panel's ease
 * interpolator on another ObjectAnimator.
 */
package com.oplus.note.scenecard.todo.ui.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator

class AnimatorSetupListener(
    private val animator: ObjectAnimator,
    private val panel: CreateButtonPanelView
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        animator.apply {
            duration = 180L
            interpolator = panel.easeInterpolator
        }
    }
}
