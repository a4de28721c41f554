/*
 * Lasso is a Pen whose stroke setter keeps strokeWidth in step with the chosen Stroke, with fixed
 * full alpha, the LASSO_COLOR default and one icon drawable per Stroke.
 */
package com.nearme.note.paint.view

import androidx.collection.arrayMapOf
import com.ixlalor.note.R

/**
 * 橡皮擦
 */
class Lasso : Pen {
    /**
     * Must equal the TYPE3 width below by hand, because the setter does not run for the initial
     * stroke value.
     */
    override var strokeWidth = 20F

    /**
     * 橡皮擦笔触
     */
    override var stroke : Stroke = Stroke.TYPE3
        set(value) {
            field = value
            // Widths step by 10 from 0F at TYPE1 to 40F at TYPE5; this when has no else, so a new
            // Stroke value will not compile until it is mapped here.
            strokeWidth = when(value) {
                Stroke.TYPE1-> 0F
                Stroke.TYPE2-> 10F
                Stroke.TYPE3-> 20F
                Stroke.TYPE4-> 30F
                Stroke.TYPE5-> 40F
            }
        }

    /**
     * 橡皮擦不存在透明度
     */
    override var alpha = 255
    /**
     * 橡皮擦颜色
     */
    override var color = PaintConstants.LASSO_COLOR

    /**
     * 橡皮擦
     */
    override val strokeImageResources: Map<Stroke, Int>
        get() = arrayMapOf(
            Stroke.TYPE1 to R.drawable.paint_ic_stroke_eraser_1,
            Stroke.TYPE2 to R.drawable.paint_ic_stroke_eraser_2,
            Stroke.TYPE3 to R.drawable.paint_ic_stroke_eraser_3,
            Stroke.TYPE4 to R.drawable.paint_ic_stroke_eraser_4,
            Stroke.TYPE5 to R.drawable.paint_ic_stroke_eraser_5,
        )

}
