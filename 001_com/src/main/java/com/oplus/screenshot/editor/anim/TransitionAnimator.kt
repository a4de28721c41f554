package com.oplus.screenshot.editor.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Color
import android.view.View
import android.view.animation.PathInterpolator
import com.oplus.screenshot.debug.DebugLog

class TransitionAnimator {

    private val animators: MutableList<Animator> = arrayListOf()
    private var animatorSet: AnimatorSet? = null

    /**
     * Ease-out curve, but it is never applied to the animators.
     */
    private val interpolator = PathInterpolator(0.2f, 0f, 0.1f, 1f)

    /**
     * Each call adds one more 400 ms animator, played together on start.
     */
    fun addAlphaAnimator(background: View?, vararg alphaChangeView: View) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener(AlphaFadeUpdateListener(background, *alphaChangeView))
        animator.duration = 400
        animators.add(animator)

    }

    fun stopAnim(rootView: View?) {
        DebugLog.logDebug("TransitionAnim", "stopAnim: ")
        animatorSet?.cancel()
        // Clears queued animators so the next start does not replay them.
        animators.clear()
        animatorSet = null
        // Removes any partial black fade left by the cancel.
        rootView?.setBackgroundColor(Color.TRANSPARENT)
    }

    fun startAnim(listenerAdapter: AnimatorListenerAdapter) {
        // The animators list is not cleared, so a second start without stopAnim plays them again.
        val animatorSet = AnimatorSet()
        animators.forEach {
            DebugLog.logDebug("TransitionAnim", "animation duration: ${it.duration}")
        }
        animatorSet.playTogether(animators)
        animatorSet.addListener(listenerAdapter)
        animatorSet.start()
        this.animatorSet = animatorSet
    }
}
