/*
 * Holds a text entry's string, color, size and drawing rect.
 */
package com.valberen.vfxsdk.doodleengine.span

import android.graphics.RectF

data class OplusTextData(
    var text: String = "",
    val textColor: Int = 0,
    val textSize: Float = 12f,
    var drawRectF: RectF
)
