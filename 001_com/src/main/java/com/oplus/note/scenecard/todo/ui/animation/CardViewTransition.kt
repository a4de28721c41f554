package com.oplus.note.scenecard.todo.ui.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.transition.Transition
import android.transition.TransitionValues
import android.util.Property
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.oplus.note.scenecard.R

@SuppressLint("NewApi")
class CardViewTransition : Transition() {

    override fun captureStartValues(transitionValues: TransitionValues?) {

    }

    override fun captureEndValues(transitionValues: TransitionValues?) {

    }

    override fun createAnimator(sceneRoot: ViewGroup, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        // endValues must be non-null and its view must be a CardView, or this cast throws.
        val cardView = endValues?.view as CardView
        val startRadius = cardView.context.resources.getDimension(R.dimen.dimen_26)
        val endRadius = cardView.context.resources.getDimension(R.dimen.dimen_radius)
        val shouldAnimate = TodoDetailAnimationHelper.shouldAnimate
        // When shouldAnimate is true the radius runs from dimen_radius to dimen_26, otherwise from
        // dimen_26 to dimen_radius.
        val animator = ObjectAnimator.ofFloat(cardView, CornerRadiusProperty(Float::class.java,"cardCornerRadius"),
            if (shouldAnimate) endRadius else startRadius,
            if (shouldAnimate) startRadius else endRadius
        )
        return animator
    }

    class CornerRadiusProperty(type: Class<Float>, name: String) : Property<CardView, Float>(type, name) {
        /**
         * Returns 0 whatever the card is. The animator here is always built with explicit start
         * and end values.
         */
        override fun get(angle: CardView?): Float {
            return 0f
        }

        override fun set(`object`: CardView?, value: Float?) {
            // A null value from the animator is applied as a radius of 0.
            `object`?.setRadius(value ?: 0f)
        }
    }
}
