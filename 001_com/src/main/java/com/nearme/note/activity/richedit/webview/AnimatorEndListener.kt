/*
 * Adapts Animator.AnimatorListener to a single optional end callback and ignores start, cancel and
 * repeat. Android also calls onAnimationEnd after a cancel.
 */
package com.nearme.note.activity.richedit.webview

import android.animation.Animator

class AnimatorEndListener(private val block: ((animator: Animator) -> Unit)?) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // do nothing
    }

    override fun onAnimationEnd(animation: Animator) {
        block?.invoke(animation)
    }

    override fun onAnimationCancel(animation: Animator) {
        // do nothing
    }

    override fun onAnimationRepeat(animation: Animator) {
        // do nothing
    }
}
