/*
 * Reports the end of a height animation, and on cancel also snaps the view to its target height
 * first.
 */
package com.oplus.cloudkit.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ViewHeightAnimatorListener(
    private val height: Int,
    private val view: View,
    private val callback: (() -> Unit)?
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        callback?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {
        val layoutParams = view.layoutParams
        layoutParams.height = height
        view.layoutParams = layoutParams
        callback?.invoke()
    }
}
