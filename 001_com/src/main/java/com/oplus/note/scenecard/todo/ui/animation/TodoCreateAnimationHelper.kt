package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator

/**
 * The to-do create screen's open and close: the screen grows and fades in, and shrinks and fades
 * out before the close action runs. [animatorSet] is the one running, for the screen to cancel.
 */
class TodoCreateAnimationHelper(val context: Context, val root: ViewGroup) {

    var animatorSet: AnimatorSet? = null

    fun startOpenAnimation() {
        play(0f, 1f, SCALE_FROM, 1f, null)
    }

    fun startCloseAnimation(onEnd: () -> Any?) {
        play(1f, 0f, 1f, SCALE_FROM, onEnd)
    }

    private fun play(alphaFrom: Float, alphaTo: Float, scaleFrom: Float, scaleTo: Float, onEnd: (() -> Any?)?) {
        animatorSet?.cancel()
        animatorSet = AnimatorSet().apply {
            duration = DURATION
            interpolator = COUIMoveEaseInterpolator()
            playTogether(
                ObjectAnimator.ofFloat(root, View.ALPHA, alphaFrom, alphaTo),
                ObjectAnimator.ofFloat(root, View.SCALE_X, scaleFrom, scaleTo),
                ObjectAnimator.ofFloat(root, View.SCALE_Y, scaleFrom, scaleTo)
            )
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd?.invoke()
                }
            })
            start()
        }
    }

    private companion object {
        const val DURATION = 300L
        const val SCALE_FROM = 0.9f
    }
}
