/*
 * Removes the panel from layout by setting it GONE when the animation ends; a cancelled Animator
 * also reports its end, so this runs then too.
 */
package com.oplus.note.scenecard.todo.ui.view

import android.animation.Animator
import android.view.View

class HideOnEndListener(
    private val panel: CreateButtonPanelView
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        panel.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
