/*
 * Laser-pointer button for the operation row, typed LASERPOINTER. On each draw it tints its
 * layered icon's pen_color layer from the current paint, and then the base class paints the icon.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet

import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.R

internal class LaserPointerOperationView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbsOperationView(context, attrs) {

    override val paintType = Paint.Type.LASERPOINTER

    init {
        contentDescription = context.getString(R.string.de_toolkit_laser_pointer)
        setBackgroundResource(R.drawable.de_toolkit_operation_btn_bg)
        setImageResource(R.drawable.de_toolkit_ic_laser_pointer_operation_m_v)
    }

    override fun onDraw(canvas: Canvas) {
        // runCatching swallows any failure, such as a missing pen_color layer, so drawing goes on
        // without the tint.
        drawable?.runCatching {
            if (this is LayerDrawable) {
                // Fallback tint when no paint has been assigned yet
                val color = paint?.rgbColor() ?: 0xFFFF654D.toInt()
                this.findDrawableByLayerId(R.id.pen_color).setTint(color)
            }
        }
        // The tint is set before drawing so this frame already shows it.
        super.onDraw(canvas)
    }

}
