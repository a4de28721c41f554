/*
 * Pencil tool view, typed PENCIL, with stroke and alpha settings. Before each draw it tints its
 * icon's pen_color layer with the paint color.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet

import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R

class PencilView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsPaintView(context, attrs) {
    override val paintType = Paint.Type.PENCIL

    override fun hasStrokeOrAlphaSettings(): Boolean = true

    init {
        contentDescription = context.getString(R.string.de_toolkit_pencil)
        setImageResource(R.drawable.de_toolkit_ic_pencil_m_v)
    }

    override fun onDraw(canvas: Canvas) {
        drawable?.runCatching {
            if (this is LayerDrawable) {
                // This runs inside runCatching, so a null paint or a missing pen_color layer only
                // skips the tint; super.onDraw still draws the view.
                this.findDrawableByLayerId(R.id.pen_color).setTint(paint!!.rgbColor())
            }
        }
        super.onDraw(canvas)
    }
}
