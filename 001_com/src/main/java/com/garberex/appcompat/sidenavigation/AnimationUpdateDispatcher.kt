/*
 * Forwards each animation frame by kind: kind 0 hands the animator to COUISideNavigationBar, and
 * any other kind sets a CircleButtonView background from animatedValue, which must be an Int.
 */
package com.garberex.appcompat.sidenavigation

import android.animation.ValueAnimator
import android.view.ViewGroup
import com.oplus.note.scenecard.todo.ui.view.CircleButtonView

public class AnimationUpdateDispatcher(
    val target: ViewGroup,
    val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> COUISideNavigationBar.handleAnimationUpdate(target as COUISideNavigationBar, animation)
            else -> (target as CircleButtonView).setBgColor(animation.animatedValue as Int)
        }
    }
}
