/*
 * Records that an animator was cancelled in a shared boolean reference, so another listener, such
 * as CloseAnimationListener, can read the flag when the animation ends.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import kotlin.jvm.internal.Ref

class CancelFlagListener(private val cancelled: Ref.BooleanRef) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {
        cancelled.element = true
    }
    override fun onAnimationRepeat(animation: Animator) {}
}
