/*
 * Marker is a Pen that keeps strokeWidth in step with its Stroke and also carries an isLightColor
 * flag, which PaintPenView reads to pick the shade drawn over the marker icon.
 */
package com.nearme.note.paint.view

import androidx.collection.arrayMapOf
import com.ixlalor.note.R

/**
 * 记号笔
 */
class Marker : Pen {

    /**
     * Kept equal by hand to the TYPE3 width in the setter, which does not run for the initial
     * value.
     */
    override var strokeWidth = 32F
    /**
     * 记号笔笔触
     */
    override var stroke = Stroke.TYPE3
        set(value) {
            field = value
            // Marker widths are wider than the other pens, rising 0F, 16F, 32F, 56F, 80F from
            // TYPE1 to TYPE5.
            strokeWidth = when(value) {
                Stroke.TYPE1-> 0F
                Stroke.TYPE2-> 16F
                Stroke.TYPE3-> 32F
                Stroke.TYPE4-> 56F
                Stroke.TYPE5-> 80F
            }
        }

    /**
     * 记号笔透明度
     */
    override var alpha = 255

    /**
     * 记号笔颜色
     */
    override var color = PaintConstants.MARKER_COLOR.toInt()
    /**
     * When true, PaintPenView.onDraw blends the lighter #13000000 cover into the icon instead of
     * #26000000.
     */
    var isLightColor = false


    /**
     * 记号笔
     */
    override val strokeImageResources: Map<Stroke, Int>
        get() = arrayMapOf(
            Stroke.TYPE1 to R.drawable.paint_ic_stroke_marker_1,
            Stroke.TYPE2 to R.drawable.paint_ic_stroke_marker_2,
            Stroke.TYPE3 to R.drawable.paint_ic_stroke_marker_3,
            Stroke.TYPE4 to R.drawable.paint_ic_stroke_marker_4,
            Stroke.TYPE5 to R.drawable.paint_ic_stroke_marker_5,
        )



}
