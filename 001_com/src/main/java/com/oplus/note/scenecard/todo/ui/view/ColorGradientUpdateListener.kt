/*
 * Tints a GradientDrawable on each animation frame by blending from startColor to endColor, using
 * the animated value as the fraction.
 */
package com.oplus.note.scenecard.todo.ui.view

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable

class ColorGradientUpdateListener(
    private val evaluator: ArgbEvaluator,
    private val startColor: Int,
    private val endColor: Int,
    private val drawable: GradientDrawable
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must yield Float values, normally 0 to 1; any other type makes this cast
        // throw.
        val fraction = animation.animatedValue as Float / 1f
        drawable.setColor(
            evaluator.evaluate(
                fraction,
                startColor,
                endColor
            ) as Int
        )
    }
}
