/*
 * Moves the pivots of the cancel and done area views to their centres as an animation starts, so
 * scaling or rotation in that animation happens about the middle.
 */
package com.oplus.note.scenecard.todo.ui.view

import android.animation.Animator

class PivotOnStartListener(
    private val panel: CreateButtonPanelView
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        panel.binding.cancelAreaView.apply {
            pivotX = width / 2f
            pivotY = height / 2f
        }

        panel.binding.doneAreaView.apply {
            pivotX = width / 2f
            pivotY = height / 2f
        }
    }

    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
