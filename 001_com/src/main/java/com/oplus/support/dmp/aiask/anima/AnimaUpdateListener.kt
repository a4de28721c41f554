/*
 * Routes each ValueAnimator frame according to mode: mode 0 animates a ConstraintLayout child's
 * height, and any other mode forwards the frame to COUIPanelPressHelper.b.
 */
package com.oplus.support.dmp.aiask.anima

import android.animation.ValueAnimator
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.valberen.vfxsdk.doodleengine.util.COUIPanelPressHelper

class AnimaUpdateListener(
    private val target: Any,
    private val view: View,
    private val mode: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                val params = target as ConstraintLayout.LayoutParams
                params.height = animation.animatedValue as Int
                // Reassigning the params makes the view request a layout pass with the new height,
                // for example 120 from an animated Int.
                view.layoutParams = params
            }

            else -> {
                COUIPanelPressHelper.b(target as COUIPanelPressHelper, view, animation)
            }

        }
    }

}
