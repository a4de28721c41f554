/*
 * End-of-animation callback that restores the view to full opacity, drops it from
 * AlphaVisibilityAnimator's running set and passes the stored visibility on.
 */
package com.oplus.support.dmp.aiask.anima

import android.animation.Animator
import android.view.View

internal class AlphaEndCallbackA(
    val view: View,
    val onAnimationEnd: (Int) -> Unit,
    val visibility: Int
) : (Animator) -> Unit {
    override fun invoke(it: Animator) {
        view.alpha = 1f
        AlphaVisibilityAnimator.runningAnimators.remove(view)
        onAnimationEnd(visibility)
    }
}
