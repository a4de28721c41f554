/*
 * Springs a pen view up along Y on hover enter and back on exit. The target is measured from the
 * view's own translation offset.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.animation

import com.garberex.appcompat.animation.dynamicanimation.COUIDynamicAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AbsPaintView

/** 触摸悬停动画，在y轴进行向上平移 **/
internal class PenTranslationAnimHolder(val paint: AbsPaintView) : ToolkitItemAnimHolder(paint) {

	/**
	 * Distance to lift on hover. It is negated below because a negative translationY moves the
	 * view up.
	 */
	private val hoverY = 7.0f

	override fun handleHoverEnterInner() {
		hoverAnim?.cancel()
		// Example: with an offset of 10, the target is 3.
		val toY = paint.getTranslationOffset() + -hoverY
		COUISpringAnimation(paint, COUIDynamicAnimation.TRANSLATION_Y, toY).run {
			spring.setBounce(0.2f)
			spring.setResponse(0.25f)
			// Clears hoverAnim once the spring ends, so the holder keeps no finished animation.
			addEndListener { _, _, _, _ ->
				hoverAnim = null
			}
			start()
			hoverAnim = this
		}
	}

	override fun handleHoverExitInner() {
		hoverAnim?.cancel()
		val toY = paint.getTranslationOffset()
		COUISpringAnimation(paint, COUIDynamicAnimation.TRANSLATION_Y, toY).run {
			// Zero bounce lets the return settle without overshoot.
			spring.setBounce(0.0f)
			spring.setResponse(0.25f)
			addEndListener { _, _, _, _ ->
				hoverAnim = null
			}
			start()
			hoverAnim = this
		}
	}

}
