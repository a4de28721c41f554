/*
 * Builds a drag shadow the size of the given ImageView by drawing the view itself, with the touch
 * point at its centre.
 */
package com.oplus.note.ai_extract.utils

import android.graphics.Canvas
import android.graphics.Point
import android.view.View
import android.widget.ImageView

class ImageDragShadowBuilder(view: ImageView) : View.DragShadowBuilder(view) {
    /**
     * Sizes are read once, at construction; coerceAtLeast(1) turns a zero-size, unlaid-out view
     * into at least 1×1 pixels.
     */
    val shadowWidth = view.width.coerceAtLeast(1)
    val shadowHeight = view.height.coerceAtLeast(1)

    override fun onDrawShadow(canvas: Canvas) {
        view?.draw(canvas)
    }

    override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
        outShadowSize.set(shadowWidth, shadowHeight)
        outShadowTouchPoint.set(shadowWidth / 2, shadowHeight / 2)
    }
}
