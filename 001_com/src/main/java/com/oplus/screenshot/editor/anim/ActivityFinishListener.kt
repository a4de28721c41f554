/*
 * Finishes the given activity as soon as an animation ends, with no window transition; a null
 * activity makes the end callback do nothing, and the other callbacks ignore their events.
 */
package com.oplus.screenshot.editor.anim

import android.animation.Animator
import androidx.fragment.app.FragmentActivity

internal class ActivityFinishListener(private val activity: FragmentActivity?) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) = Unit

    override fun onAnimationEnd(animation: Animator) {
        activity?.apply {
            finish()
            // Passing 0 for both the enter and exit animations turns off the transition that
            // finish() would otherwise play.
            overridePendingTransition(0, 0)
        }
    }

    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationRepeat(animation: Animator) = Unit
}
