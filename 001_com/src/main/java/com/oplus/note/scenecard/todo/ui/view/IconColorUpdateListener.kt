package com.oplus.note.scenecard.todo.ui.view

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView

class IconColorUpdateListener(
    private val evaluator: ArgbEvaluator,
    private val startColor: Int,
    private val endColor: Int,
    private val iconView: ImageView
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animated value is used as the fraction; a missing value gives 1,
        // which is the end colour.
        val color = evaluator.evaluate(
            (animation.animatedValue as? Float ?: 1f),
            startColor,
            endColor
        ) as Int
        (iconView.drawable as? GradientDrawable)?.setColor(color)
    }
}
