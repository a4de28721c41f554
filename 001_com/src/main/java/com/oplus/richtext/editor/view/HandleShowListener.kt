/*
 * Animator listener that shows two paint handles as an animation starts; its other callbacks do
 * nothing.
 */
package com.oplus.richtext.editor.view

import android.animation.Animator
import android.view.View

class HandleShowListener(val firstHandle: PaintHandleView, val secondHandle: PaintHandleView) :
    Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
        // Showing them at start keeps them visible for the whole animation.
        firstHandle.visibility = View.VISIBLE
        secondHandle.visibility = View.VISIBLE
    }
}
