/*
 * A ballpen toolkit item whose icon has a layer tinted with the attached paint's color on every
 * draw. It also reports stroke or alpha settings. Any failure during tinting is ignored, so the
 * icon still draws.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R

class BallPenView(
    context: Context,
    attrs: AttributeSet? = null
) : AbsPaintView(context, attrs) {
    init {
        contentDescription = context.getString(R.string.de_toolkit_ballpen)
        setImageResource(R.drawable.de_toolkit_ic_ballpen_m_v)
    }

    override val paintType: Paint.Type
        get() = Paint.Type.BALLPEN

    override fun hasStrokeOrAlphaSettings(): Boolean {
        return true
    }

    override fun onDraw(canvas: Canvas) {
        drawable?.let {
            // Catches a null paint or a missing pen_color layer, leaving the icon untinted instead
            // of failing the draw.
            runCatching {
                if (it is LayerDrawable) {
                    it.findDrawableByLayerId(R.id.pen_color)
                        .setTint(paint!!.rgbColor())
                }
            }
        }
        super.onDraw(canvas)
    }
}
