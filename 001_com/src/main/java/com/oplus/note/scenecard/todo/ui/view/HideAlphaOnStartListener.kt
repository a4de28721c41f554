/*
 * At the start of the animation it listens to, hides both the create and done Lottie icons by
 * setting their alpha to 0.
 */
package com.oplus.note.scenecard.todo.ui.view

import android.animation.Animator

class HideAlphaOnStartListener(
    private val panel: CreateButtonPanelView
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        panel.binding.createLottieView.alpha = 0f
        panel.binding.doneLottieView.alpha = 0f
    }

    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
