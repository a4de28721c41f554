/*
 * Listener that acts only when a left-fade animation ends. It restores the view's alpha from the
 * fragment and clears the fragment's fading flag.
 */
package com.nearme.note.main.note

import android.animation.Animator
import android.view.View

class LeftFadeAnimatorListener(private val fadeView: View, private val fragment: NoteListFragment) : Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        // The alpha is read at the end, so the fragment's current value is applied.
        fadeView.alpha = fragment.getLeftFadeAlpha()
        fragment.isInLeftFadingAnimation = false
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }
}
