// Stand-in for the AI ask SDK's DrawableReplacementSpan (com.oplus.support.dmp.aiask.utils), written from its caller:
// a span that draws a drawable in place of its text, scaled with the font scale and padded on both sides.
package com.oplus.support.dmp.aiask.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import android.util.DisplayMetrics

class DrawableReplacementSpan(
    private val drawable: Drawable,
    private val padding: Int,
    private val fontScale: Float,
    private val displayMetrics: DisplayMetrics,
) : ReplacementSpan() {

    private fun drawableWidth(): Int {
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else (16 * displayMetrics.density).toInt()
        return (width * fontScale).toInt()
    }

    private fun drawableHeight(): Int {
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else (16 * displayMetrics.density).toInt()
        return (height * fontScale).toInt()
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return drawableWidth() + 2 * padding
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint,
    ) {
        val width = drawableWidth()
        val height = drawableHeight()
        // Centred on the text line between top and bottom.
        val left = (x + padding).toInt()
        val drawTop = top + (bottom - top - height) / 2
        drawable.setBounds(left, drawTop, left + width, drawTop + height)
        drawable.draw(canvas)
    }
}
