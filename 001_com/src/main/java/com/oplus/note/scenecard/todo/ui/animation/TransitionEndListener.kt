/*
 * Runs when the card's transition ends. If shouldAnimate is set, the main title, content and
 * bottom bar fade in together from 0 to 1 over 180 ms. Both shared flags are then cleared
 * whichever branch ran. So isAnimating is false even while that fade is still running, and later
 * transitions skip the fade until shouldAnimate is set true again.
 */
package com.oplus.note.scenecard.todo.ui.animation

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.transition.Transition
import com.garberex.appcompat.animation.COUIEaseInterpolator

class TransitionEndListener(private val helper: TodoDetailAnimationHelper) : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {}

    override fun onTransitionEnd(transition: Transition) {
        if (TodoDetailAnimationHelper.shouldAnimate) {
            // 淡入主内容
            val binding = helper.binding
            val fadeInSet = AnimatorSet()
            fadeInSet.duration = 180L
            fadeInSet.interpolator = COUIEaseInterpolator()
            fadeInSet.playTogether(
                ObjectAnimator.ofFloat(binding?.mainTitle, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(binding?.mainContent, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(binding?.mainBottom?.root, "alpha", 0f, 1f),
            )
            fadeInSet.start()
        }
        TodoDetailAnimationHelper.isAnimating = false
        TodoDetailAnimationHelper.shouldAnimate = false
    }

    override fun onTransitionCancel(transition: Transition) {}

    override fun onTransitionPause(transition: Transition) {}

    override fun onTransitionResume(transition: Transition) {}
}
