/*
 * Sets the panel's state back to 0 when the animation ends, including after a cancel, since
 * cancelling an Animator also reports its end.
 */
package com.oplus.note.scenecard.todo.ui.view

import android.animation.Animator

class ResetFlagOnEndListener(
    private val panel: CreateButtonPanelView
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        panel.state = 0
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
