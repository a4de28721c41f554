/*
 * Animator listener for a right-side fade: when the animation ends, it sets the view's alpha to
 * the fragment's current fade value and clears the fragment's in-animation flag.
 */
package com.nearme.note.main.note

import android.animation.Animator
import android.view.View

internal class RightFadeAnimatorListener(
    private val fadeView: View,
    private val fragment: NoteListFragment
) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        fadeView.alpha = fragment.getRightFadeAlpha()
        fragment.isInRightFadingAnimation = false
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
