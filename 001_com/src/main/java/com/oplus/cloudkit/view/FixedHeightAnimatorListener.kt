/*
 * Sets the target view's layout from each Int the animator yields. The bottom margin is
 * min(headTipsHeight, value); the height is the value in show mode, or otherwise the value minus
 * headTipsHeight, floored at 0.
 */
package com.oplus.cloudkit.view

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import kotlin.math.min

class FixedHeightAnimatorListener(
    private val headTipsHeight: Int,
    private val isShowMode: Boolean,
    private val mTargetView: View
) :
    ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val height = valueAnimator.animatedValue as Int
        val layoutParams = mTargetView.layoutParams as ViewGroup.MarginLayoutParams
        if (isShowMode) {
            layoutParams.height = height
        } else {
            // For example, headTipsHeight 100 and value 150 give height 50 and margin 100.
            layoutParams.height = Math.max(0, height - headTipsHeight)
        }
        layoutParams.bottomMargin = min(headTipsHeight, height)
        mTargetView.layoutParams = layoutParams
    }

}
