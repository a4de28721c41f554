/*
 * Sets a shared boolean flag when the animation is cancelled; AnimateFoldEndListener reads the
 * same flag to tell a cancelled fold from a finished one.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.animation

import android.animation.Animator
import kotlin.jvm.internal.Ref

internal class AnimateFoldCancelListener(
    private val isCancel: Ref.BooleanRef
) : Animator.AnimatorListener {
    override fun onAnimationCancel(animator: Animator) {
        isCancel.element = true
    }

    override fun onAnimationStart(animator: Animator) = Unit

    override fun onAnimationEnd(animator: Animator) = Unit

    override fun onAnimationRepeat(animator: Animator) = Unit
}
