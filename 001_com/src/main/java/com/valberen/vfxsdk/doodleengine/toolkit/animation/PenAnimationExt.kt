/*
 * Extension helpers that bind hover and touch scale animation to a view, and build springs that
 * scale a view evenly through ScaleHolder.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.animation

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce

/**
 * This sets both the hover and the touch listener, replacing any the view already had. Passing
 * press adds the touch-down shrink.
 */
internal fun View.bindScaleHoverAnim(press: Boolean = false): ToolkitItemAnimHolder {
	return ScaleHoverAnimHolder(this, press).apply {
		bindHover()
		bindIntercept()
	}
}

/**
 * The spring drives scaleX and scaleY together toward finalPosition.
 */
internal fun View.createScaleAnim(finalPosition: Float, bounce: Float, response: Float): COUISpringAnimation {
	return COUISpringAnimation(this, ScaleHolder(this)).apply {
		setMinimumVisibleChange(DynamicAnimation.MIN_VISIBLE_CHANGE_SCALE)
		setSpring(COUISpringForce(finalPosition))
		spring.setBounce(bounce)
		spring.setResponse(response)
	}
}
