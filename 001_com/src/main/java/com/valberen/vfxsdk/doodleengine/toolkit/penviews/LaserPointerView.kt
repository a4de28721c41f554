/*
 * Laser-pointer entry among the paint tools, typed LASERPOINTER, which reports no stroke or alpha
 * settings. On each draw it tints two icon layers depending on whether the view is checked.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet

import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R

internal class LaserPointerView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsPaintView(context, attrs) {
    override val paintType = Paint.Type.LASERPOINTER

    override fun hasStrokeOrAlphaSettings(): Boolean = false

    init {
        contentDescription = "LaserPointer"
        setImageResource(R.drawable.de_toolkit_ic_laser_pointer_m_v)
    }

    override fun onDraw(canvas: Canvas) {
        drawable?.runCatching {
            if (this is LayerDrawable) {
                // When checked, both layers take the paint color. When unchecked, pen_color
                // becomes transparent and pen_color_2 black. A null paint makes !! throw, and
                // runCatching swallows that, so the previous tints stay.
                if (isChecked) {
                    this.findDrawableByLayerId(R.id.pen_color).setTint(paint!!.rgbColor())
                    this.findDrawableByLayerId(R.id.pen_color_2).setTint(paint!!.rgbColor())
                } else {
                    this.findDrawableByLayerId(R.id.pen_color).setTint(Color.TRANSPARENT)
                    this.findDrawableByLayerId(R.id.pen_color_2).setTint(Color.BLACK)
                }
            }
        }
        super.onDraw(canvas)
    }
}
