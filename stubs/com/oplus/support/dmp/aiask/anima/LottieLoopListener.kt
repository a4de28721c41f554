// Stand-in for the AI ask SDK's logo loop listener (com.oplus.support.dmp.aiask.anima.LottieLoopListener), written from its caller:
// once the logo's charging segment has played, the logo loops at normal speed until it is stopped.
package com.oplus.support.dmp.aiask.anima

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import com.oplus.anim.EffectiveAnimationView

class LottieLoopListener(private val view: EffectiveAnimationView) : AnimatorListenerAdapter() {
    private var cancelled = false

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        view.removeAnimatorListener(this)
        if (cancelled) return
        view.speed = 1f
        view.setRepeatCount(ValueAnimator.INFINITE)
        view.playAnimation()
    }
}
