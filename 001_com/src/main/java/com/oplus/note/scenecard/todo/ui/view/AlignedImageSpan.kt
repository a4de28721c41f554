/*
 * Draws an image span inside text with extra horizontal padding and its own vertical placement.
 * getSize widens the span by both paddings, and draw shifts the image right by startPadding and
 * places it by bottom, baseline or centre alignment.
 */
package com.oplus.note.scenecard.todo.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import java.lang.ref.WeakReference

class AlignedImageSpan(
    context: Context,
    resourceId: Int,
    alms: Int
) : ImageSpan(
    context,
    resourceId,
    alms
) {

    /**
     * drawable 左侧距离text的间距
     */
    var startPadding = 0

    /**
     * drawable 右侧距离text的间距
     */
    var endPadding = 0

    /**
     * Held weakly so repeated draws reuse one drawable until it is garbage collected; after that,
     * the next draw fetches it again.
     */
    private var drawableRef: WeakReference<Drawable?>? = null

    /**
     * 自定义对齐样式
     */
    override fun draw(
        canvas: Canvas,
        text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int,
        paint: Paint
    ) {
        var cachedDrawable = drawableRef?.get()
        if (cachedDrawable == null) {
            cachedDrawable = drawable
            drawableRef = WeakReference(cachedDrawable)
        }
        val drawable = cachedDrawable!!
        canvas.save()
        var translateY = bottom - drawable.bounds.bottom
        if (mVerticalAlignment == ALIGN_BASELINE) {
            translateY -= paint.fontMetricsInt.descent
        } else if (mVerticalAlignment == ALIGN_CENTER) {
            // Centre case example: top 0, bottom 60 and a drawable 20 high give 30 - 10 = 20 as
            // the top offset.
            translateY = (bottom - top) / 2 + top
            translateY -= drawable.bounds.height() / 2
        }
        canvas.translate(x + startPadding, translateY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        return super.getSize(paint, text, start, end, fm) + startPadding + endPadding
    }
}
