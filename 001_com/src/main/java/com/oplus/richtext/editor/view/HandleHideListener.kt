/*
 * Animator listener that hides two paint handles once an animation ends, while its start, repeat
 * and cancel callbacks do nothing.
 */
package com.oplus.richtext.editor.view

import android.animation.Animator
import android.view.View

class HandleHideListener(private val firstHandle: PaintHandleView, private val secondHandle: PaintHandleView) :
    Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // GONE removes both handles from layout as well as hiding them.
        firstHandle.visibility = View.GONE
        secondHandle.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
