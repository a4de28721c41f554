/*
 * Mutable pen settings: an optional pen type and touch effect type, plus a float value.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.param

import com.galnolia.penengine.sdk.operate.touch.PenType
import com.galnolia.penengine.sdk.operate.touch.TouchEffectType

data class PenAttribute(var penType: PenType?, var effectType: TouchEffectType?, var value: Float)
