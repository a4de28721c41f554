/*
 * When an animation ends during a long press, swaps the create text for the Lottie icons and plays
 * the one that matches where the finger is.
 */
package com.oplus.note.scenecard.todo.ui.view

import android.animation.Animator

class AlphaSwitchOnEndListener(
    private val panel: CreateButtonPanelView
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        if (panel.isLongClick) {
            panel.binding.createTextView.alpha = 0f
            panel.binding.createLottieView.alpha = 1f
            // In the cancel area only the create icon plays; elsewhere the done icon is shown and
            // played.
            if (panel.isInCancelArea) {
                panel.binding.doneLottieView.alpha = 0f
                panel.binding.createLottieView.playAnimation()
            } else {
                panel.binding.doneLottieView.alpha = 1f
                panel.binding.doneLottieView.playAnimation()
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
