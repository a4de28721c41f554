/*
 * Marker tool view, typed MARK, with stroke and alpha settings. Before each draw it tints two
 * layers of its icon from the current paint.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet

import androidx.core.graphics.ColorUtils

import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R

class MarkView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsPaintView(context, attrs) {
    override val paintType = Paint.Type.MARK

    override fun hasStrokeOrAlphaSettings(): Boolean = true

    init {
        contentDescription = context.getString(R.string.de_toolkit_fluore)
        setImageResource(R.drawable.de_toolkit_ic_mark_m_v)
    }

    override fun onDraw(canvas: Canvas) {
        drawable?.runCatching {
            if (this is LayerDrawable) {
                // A null paint throws here; runCatching catches it and the tinting is skipped.
                val color = paint!!.rgbColor()
                this.findDrawableByLayerId(R.id.pen_color).setTint(color)
                // Blending a color with itself at 0.5 returns that same color, so 0xFF336699 stays
                // 0xFF336699 and both layers match.
                this.findDrawableByLayerId(R.id.pen_color_2).setTint(ColorUtils.blendARGB(color, color, 0.5f))
            }
        }
        super.onDraw(canvas)
    }
}
