// Stand-in for the AI ask SDK's margin update listener (com.oplus.support.dmp.aiask.anima), written from its caller:
// the animated Int is the top margin; the bottom margin shrinks in the same proportion.
package com.oplus.support.dmp.aiask.anima

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

class MarginUpdateListener(
    private val bottomMargin: Int,
    private val topMargin: Int,
    private val layoutParams: ViewGroup.MarginLayoutParams,
    private val view: View,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Int
        layoutParams.topMargin = value
        layoutParams.bottomMargin = if (topMargin == 0) 0 else bottomMargin * value / topMargin
        view.layoutParams = layoutParams
    }
}
