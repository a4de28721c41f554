/*
 * End-of-hide callback that resets alpha to 1, makes the view GONE, removes it from
 * AlphaVisibilityAnimator's running set and then passes the stored visibility on.
 */
package com.oplus.support.dmp.aiask.anima

import android.animation.Animator
import android.view.View
import com.oplus.support.dmp.aiask.utils.AIAskUtils

private class AlphaEndHiddenB(
    val view: View,
    val onAnimationEnd: (Int) -> Unit,
    val visibility: Int
) : (Animator) -> Unit {
    override fun invoke(it: Animator) {
        view.alpha = 1f
        AIAskUtils.setVisibilityIfChanged(View.GONE, view)
        AlphaVisibilityAnimator.runningAnimators.remove(view)
        onAnimationEnd(visibility)
    }
}
