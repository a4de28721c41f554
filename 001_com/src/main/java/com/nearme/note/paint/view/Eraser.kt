/*
 * Describes the eraser as a Pen, with a fixed colour and full opacity, a width chosen from five
 * Stroke levels, and one drawable per level for display.
 */
package com.nearme.note.paint.view

import androidx.collection.arrayMapOf
import com.ixlalor.note.R

/**
 * 橡皮擦
 */
class Eraser : Pen {

    override var strokeWidth: Float = 13f

    override var stroke: Stroke = Stroke.TYPE3
        set(value) {
            field = value
            // The widths run from 8 to 20 in uneven steps, narrower than the drawing pens; the
            // starting 13f equals the TYPE3 width, so the defaults agree.
            strokeWidth = when (value) {
                Stroke.TYPE1 -> 8F
                Stroke.TYPE2 -> 10F
                Stroke.TYPE3 -> 13F
                Stroke.TYPE4 -> 16F
                Stroke.TYPE5 -> 20F
            }
        }

    override var alpha: Int = 255

    override var color: Int = 0xFF000000.toInt()

    /**
     * A new map is built on each read.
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
