// Stand-in for the AI ask SDK's height update listener (com.oplus.support.dmp.aiask.anima), written from its caller:
// each animated Int becomes the view's layout height.
package com.oplus.support.dmp.aiask.anima

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

class LayoutHeightUpdateListener(
    private val view: View,
    private val layoutParams: ViewGroup.LayoutParams,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        layoutParams.height = animation.animatedValue as Int
        view.layoutParams = layoutParams
    }
}
