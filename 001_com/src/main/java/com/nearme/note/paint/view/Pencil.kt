/*
 * Pencil is a Pen whose stroke setter keeps strokeWidth in step with the chosen Stroke, with full
 * alpha, the PENCIL_COLOR default and one icon drawable per Stroke.
 */
package com.nearme.note.paint.view

import androidx.collection.arrayMapOf
import com.ixlalor.note.R

/**
 * 铅笔
 */
class Pencil : Pen {
    /**
     * Kept equal by hand to the TYPE3 width, since the setter does not run for the initial value.
     */
    override var strokeWidth = 25F

    /**
     * 铅笔笔触
     */
    override var stroke = Stroke.TYPE3
        set(value) {
            field = value
            // Pencil widths rise 0F, 15F, 25F, 50F, 70F from TYPE1 to TYPE5; TYPE1 always gives a
            // zero width.
            strokeWidth = when(value) {
                Stroke.TYPE1-> 0F
                Stroke.TYPE2-> 15F
                Stroke.TYPE3-> 25F
                Stroke.TYPE4-> 50F
                Stroke.TYPE5-> 70F
            }
        }
    /**
     * 铅笔透明度
     */
    override var alpha = 255
    /**
     *  铅笔颜色
     */
    override var color = PaintConstants.PENCIL_COLOR.toInt()


    /**
     * The getter builds a new map on every access, so callers get a fresh copy each time.
     */
    override val strokeImageResources: Map<Stroke, Int>
        get() = arrayMapOf(
            Stroke.TYPE1 to R.drawable.paint_ic_stroke_pencil_1,
            Stroke.TYPE2 to R.drawable.paint_ic_stroke_pencil_2,
            Stroke.TYPE3 to R.drawable.paint_ic_stroke_pencil_3,
            Stroke.TYPE4 to R.drawable.paint_ic_stroke_pencil_4,
            Stroke.TYPE5 to R.drawable.paint_ic_stroke_pencil_5,
        )

}
