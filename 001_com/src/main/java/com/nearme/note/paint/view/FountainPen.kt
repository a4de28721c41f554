/*
 * Describes the fountain pen tool as a Pen, with a fixed colour, full opacity, a width picked from
 * five Stroke levels, and one drawable per level. Its widths match the ball pen's; only the colour
 * and the drawables differ.
 */
package com.nearme.note.paint.view

import androidx.collection.arrayMapOf
import com.ixlalor.note.R

/**
 * 钢笔
 */
class FountainPen : Pen {

    override var strokeWidth: Float = 30F

    override var stroke: Stroke = Stroke.TYPE3
        set(value) {
            field = value
            // The steps are 15 apart, from 0 at TYPE1 to 60 at TYPE5; the initial 30F is the TYPE3
            // value.
            strokeWidth = when (value) {
                Stroke.TYPE1 -> 0F
                Stroke.TYPE2 -> 15F
                Stroke.TYPE3 -> 30F
                Stroke.TYPE4 -> 45F
                Stroke.TYPE5 -> 60F
            }
        }

    override var alpha: Int = 255

    override var color: Int = 0xFF000000.toInt()

    override val strokeImageResources: Map<Stroke, Int>
        get() = arrayMapOf(
            Stroke.TYPE1 to R.drawable.paint_ic_stroke_fountainpen_1,
            Stroke.TYPE2 to R.drawable.paint_ic_stroke_fountainpen_2,
            Stroke.TYPE3 to R.drawable.paint_ic_stroke_fountainpen_3,
            Stroke.TYPE4 to R.drawable.paint_ic_stroke_fountainpen_4,
            Stroke.TYPE5 to R.drawable.paint_ic_stroke_fountainpen_5,
        )

}
