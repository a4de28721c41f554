package com.valberen.vfxsdk.doodleengine.toolkit.animation

import android.view.View
import androidx.dynamicanimation.animation.FloatValueHolder

/**
 * Lets a spring animation drive a uniform scale, reading the value back from scaleX.
 */
internal class ScaleHolder(val view: View) : FloatValueHolder() {
	override fun getValue(): Float = view.scaleX

	override fun setValue(value: Float) {
		view.scaleX = value
		view.scaleY = value
	}
}
