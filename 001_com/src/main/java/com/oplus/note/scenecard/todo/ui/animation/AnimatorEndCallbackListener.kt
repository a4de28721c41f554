/*
 * Bridges Animator.AnimatorListener to a single end-of-animation action: callback runs from
 * onAnimationEnd, while start, cancel and repeat do nothing.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import com.nearme.note.external.action.impl.DispatchFunction0

internal class AnimatorEndCallbackListener(private val callback: DispatchFunction0) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        callback()
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
