/*
 * Fades out the shared left button from AnimationState and then hides it. The button stays in
 * layout until the fade ends, when it becomes GONE.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

internal object TodoListAnimationManagerStartButtonAnimation : Function0<Unit> {
    public override fun invoke() {
        val animatorSet = AnimatorSet()
        // Duration set on the AnimatorSet overrides each child animator's own duration, so the
        // fade lasts 180 ms.
        animatorSet.duration = 180L
        animatorSet.interpolator = LinearInterpolator()
        // The fade starts at 0.5 rather than at the view's current alpha, so a fully opaque button
        // jumps to half alpha first.
        animatorSet.playTogether(ObjectAnimator.ofFloat(AnimationState.leftButton, "alpha", 0.5f, 0.0f))
        animatorSet.addListener(object : Animator.AnimatorListener {
            public override fun onAnimationCancel(animation: Animator) {
            }

            // Android also calls onAnimationEnd after a cancel, so the button is hidden even if
            // the fade is interrupted.
            public override fun onAnimationEnd(animation: Animator) {
                AnimationState.leftButton?.setVisibility(View.GONE)
            }

            public override fun onAnimationRepeat(animation: Animator) {
            }

            public override fun onAnimationStart(animation: Animator) {
            }
        })
        animatorSet.start()
    }
}
