/*
 * Scales a whole view with springs. Hover enter grows it to 1.15 and hover exit returns it to 1.
 * When hasPressAnim is set, touch down shrinks it by a ratio that depends on its size, and touch
 * up restores 1. Every spring uses the single hoverAnim slot, so starting one cancels the last.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.animation

import android.view.View

/** 触摸悬停动画，进行整体的缩放效果 **/
internal class ScaleHoverAnimHolder(view: View, val hasPressAnim: Boolean = false) : ToolkitItemAnimHolder(view) {

	fun executePressScaleAnimator(isPressed: Boolean) {
		hoverAnim?.cancel()
		val scale =
			if (isPressed) getPressScaleRatio(view.width, view.height) else 1.0f
		view.createScaleAnim(scale, 0f, 0.25f).apply {
			addEndListener { _, _, _, _ ->
				hoverAnim = null
			}
			hoverAnim = this
			start()
		}

	}

	/**
	 * Same mapping as PressViewAnim: areas under 2500 stay at 1, areas above 72160 use 0.98, and
	 * areas in between grow linearly from 0.93.
	 */
	fun getPressScaleRatio(width: Int, height: Int): Float {
		val cardSize = width * height
		return when {
			cardSize < MIN_CARD_SIZE -> 1.0f
			cardSize > MAX_CARD_SIZE -> MAX_SCALE
			else -> (cardSize - MIN_CARD_SIZE) * PER_SIZE_BY_SCALE + MIN_SCALE
		}
	}

	companion object {

		private const val MIN_CARD_SIZE = 2500
		private const val MAX_CARD_SIZE = 72160
		private const val MIN_SCALE = 0.93f
		private const val MAX_SCALE = 0.98f
		private const val PER_SIZE_BY_SCALE = (MAX_SCALE - MIN_SCALE) / (MAX_CARD_SIZE - MIN_CARD_SIZE)

	}

	override fun handleHoverEnterInner() {
		hoverAnim?.cancel()
		// A bounce of 0.2 lets the grow overshoot slightly. The exit spring uses 0 so it settles
		// without overshoot.
		view.createScaleAnim(1.15f, 0.2f, 0.25f).apply {
			addEndListener { _, _, _, _ ->
				hoverAnim = null
			}
			hoverAnim = this
			start()
		}
	}

	override fun handleHoverExitInner() {
		hoverAnim?.cancel()
		view.createScaleAnim(1.0f, 0f, 0.25f).apply {
			addEndListener { _, _, _, _ ->
				hoverAnim = null
			}
			hoverAnim = this
			start()
		}
	}

	override fun onTouchDown() {
		// The super call sets isTouch, which stops a pending hover callback from animating during
		// the press.
		super.onTouchDown()
		if (hasPressAnim) {
			executePressScaleAnimator(true)
		}
	}

	override fun onTouchUpOrCancel() {
		super.onTouchUpOrCancel()
		if (hasPressAnim) {
			executePressScaleAnimator(false)
		}
	}

}
