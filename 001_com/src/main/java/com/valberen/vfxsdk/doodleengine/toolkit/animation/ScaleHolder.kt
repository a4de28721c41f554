/*
 * An animatable "scale" property. It reads scaleX and writes the same value to both axes, so the
 * view always scales evenly.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.animation

import android.view.View
import androidx.dynamicanimation.animation.FloatPropertyCompat

internal class ScaleHolder(val view: View) : FloatPropertyCompat<View>("scale") {
	override fun getValue(view: View): Float = view.scaleX

	override fun setValue(view: View, value: Float) {
		view.scaleX = value
		view.scaleY = value
	}
}
