/*
 * End-only bridge for a CoverPaintInvoker: each onAnimationEnd invokes callback once, and the
 * start, cancel and repeat events are left empty.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import com.nearme.note.activity.richedit.coverpaint.CoverPaintInvoker

internal class AnimatorEndRunnableListener(private val callback: CoverPaintInvoker) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        callback()
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
