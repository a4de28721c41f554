package com.nearme.note.speech.view

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * Draws its text centred on the line's vertical middle, moved down by offsetY pixels, so a
 * character in a smaller size sits level with the larger text around it.
 */
class VerticalCenterAlignSpan(private val offsetY: Float) : ReplacementSpan() {
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        paint.measureText(text, start, end).toInt()

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val metrics = paint.fontMetrics
        val baseline = (top + bottom) / 2f - (metrics.ascent + metrics.descent) / 2f + offsetY
        canvas.drawText(text, start, end, x, baseline, paint)
    }
}
