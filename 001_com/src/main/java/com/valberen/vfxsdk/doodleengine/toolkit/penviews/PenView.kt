/*
 * Pen tool view, typed PEN, with stroke and alpha settings. On each draw it tints its icon's
 * pen_color layer with the paint color, then lets the base class draw.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet

import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R

class PenView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsPaintView(context, attrs) {

    override val paintType = Paint.Type.PEN

    override fun hasStrokeOrAlphaSettings(): Boolean = true

    init {
        contentDescription = context.getString(R.string.de_toolkit_pen)
        setImageResource(R.drawable.de_toolkit_ic_pen_m_v)
    }

    override fun onDraw(canvas: Canvas) {
        drawable?.runCatching {
            if (this is LayerDrawable) {
                // A null paint or a missing layer throws here, and runCatching drops the error, so
                // the icon keeps its last tint.
                this.findDrawableByLayerId(R.id.pen_color).setTint(paint!!.rgbColor())
            }
        }
        super.onDraw(canvas)
    }
}
