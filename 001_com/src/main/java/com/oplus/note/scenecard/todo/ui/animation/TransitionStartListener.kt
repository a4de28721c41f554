package com.oplus.note.scenecard.todo.ui.animation

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.transition.Transition
import android.util.Log
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.oplus.note.logger.NoteLoggers

class TransitionStartListener(private val helper: TodoDetailAnimationHelper) :
    Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {
        if (TodoDetailAnimationHelper.shouldAnimate) {
            // Marks the transition as in progress until TransitionEndListener sets the flag back
            // to false.
            TodoDetailAnimationHelper.isAnimating = true
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "TodoDetailAnimationHelper",
                "Transition doOnStart",
            )
            val binding = helper.binding
            // 淡出动画文本
            val fadeOutSet = AnimatorSet()
            fadeOutSet.duration = 180L
            fadeOutSet.interpolator = COUIEaseInterpolator()
            fadeOutSet.playTogether(
                ObjectAnimator.ofFloat(binding?.animTitle, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(binding?.animContent, "alpha", 1f, 0f),
            )
            // With the 73 ms delay the text fade runs from 73 to 253 ms, finishing well before the
            // 400 ms background fade.
            fadeOutSet.startDelay = 73L
            fadeOutSet.start()
            // 显示背景
            val backgroundSet = AnimatorSet()
            backgroundSet.duration = 400L
            backgroundSet.interpolator = COUIMoveEaseInterpolator()
            backgroundSet.playTogether(ObjectAnimator.ofFloat(binding?.background, "alpha", 0f, 1f))
            backgroundSet.start()
            // The buttons start at 100 ms, after the text has begun fading and while the
            // background is still coming in.
            binding?.root?.postDelayed({
                helper.animateButtons(true)
            }, 100)
        }
    }

    override fun onTransitionEnd(transition: Transition) {}

    override fun onTransitionCancel(transition: Transition) {}

    override fun onTransitionPause(transition: Transition) {}

    override fun onTransitionResume(transition: Transition) {}
}
