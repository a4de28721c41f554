/*
 * Shrinks a view while it is pressed and restores it on release, using a ValueAnimator with a path
 * interpolator. Touches go from bindTouchAnim to onViewTouch, which calls executeScaleAnimator.
 * Each animation starts from currentScale, the last value applied, so a release during the shrink
 * reverses from the point it had reached. Larger views shrink less, as set by getScaleRatio.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.animation

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator

/** 为面板添加点压动效 **/
internal class PressViewAnim(private val itemView: View) {
	
	private var scaleAnimator: ValueAnimator? = null
	private val scaleAnimationInterpolator = PathInterpolator(CONTROL_X1, 0f, CONTROL_X2, CONTROL_Y2)
	private var currentScale: Float = 1f
	
	companion object {
		
		private const val PRESS_DURATION = 200L
		private const val UP_DURATION = 340L
		private const val ANIM_START_DELAY = 70L
		private const val CONTROL_X1 = 0.4f
		private const val CONTROL_X2 = 0.2f
		private const val CONTROL_Y2 = 1f
		private const val MIN_CARD_SIZE = 2500
		private const val MAX_CARD_SIZE = 72160
		private const val MIN_SCALE = 0.93f
		private const val MAX_SCALE = 0.98f
		/**
		 * Scale gained per square pixel of area: 0.05 spread over 69660.
		 */
		private const val PER_SIZE_BY_SCALE = (MAX_SCALE - MIN_SCALE) / (MAX_CARD_SIZE - MIN_CARD_SIZE)
	}
	
	fun bindTouchAnim() {
		itemView.setOnTouchListener { _, motionEvent ->
			onViewTouch(motionEvent)
			// Returning false leaves the event for the view's own touch handling, such as clicks.
			false
		}
	}
	
	fun onViewTouch(event: MotionEvent?) {
		when (event?.action) {
			MotionEvent.ACTION_DOWN -> executeScaleAnimator(true)
			MotionEvent.ACTION_UP,
			MotionEvent.ACTION_CANCEL,
			MotionEvent.ACTION_OUTSIDE -> executeScaleAnimator(false)
		}
	}
	
	fun executeScaleAnimator(isPressed: Boolean) {
		// Stops the old animator so two of them don't write the scale at once.
		cancelAnimator()
		val animatorListener = ValueAnimator.ofFloat(
			currentScale, if (isPressed) getScaleRatio(
				itemView.width, itemView.height
			) else 1.0f
		)
		animatorListener.interpolator = scaleAnimationInterpolator
		animatorListener.duration = if (isPressed) PRESS_DURATION else UP_DURATION
		animatorListener.addUpdateListener { valueAnim: ValueAnimator ->
			setScale(valueAnim.animatedValue as Float)
		}
		
		if (isPressed) {
			// Only the press waits 70 ms. A release starts at once.
			animatorListener.startDelay = ANIM_START_DELAY
		}
		animatorListener.start()
		scaleAnimator = animatorListener
	}
	
	fun setScale(scaleValue: Float) {
		currentScale = scaleValue
		itemView.scaleX = currentScale
		itemView.scaleY = currentScale
		itemView.invalidate()
	}
	
	fun getScaleRatio(width: Int, height: Int): Float {
		// Example: a 100 by 100 view gives 10000, so the scale is 0.93 + 7500 × 0.05 / 69660 ≈
		// 0.9354.
		val cardSize = width * height
		return when {
			// Views under 2500 square pixels don't shrink at all.
			cardSize < MIN_CARD_SIZE -> 1.0f
			cardSize > MAX_CARD_SIZE -> MAX_SCALE
			else -> (cardSize - MIN_CARD_SIZE) * PER_SIZE_BY_SCALE + MIN_SCALE
		}
	}
	
	fun cancelAnimator() {
		scaleAnimator?.run {
			// Cancelling leaves currentScale at its last updated value, and the next animator
			// starts from there.
			if (isRunning) {
				cancel()
			}
		}
	}
}
