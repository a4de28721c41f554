/*
 * Draws a bitmap image inline, optionally over a filled rectangle in a theme color. draw fetches
 * the drawable once and keeps it through a weak reference. When showBackground is set, it first
 * fills the image's width across the line's top and bottom, then draws the image with its top at
 * the font ascent above the baseline.
 */
package com.oplus.richtext.core.spans

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.support.appcompat.R
import java.lang.ref.WeakReference

@SuppressLint("WrongConstant")
/**
 * ImageSpan的实现
 * 1、绘制图片底下背景颜色；
 * 2、图片按基线加字体 ascent 的位置绘制，不使用 drawable.getBounds() 进行位移。
 *
 */
class ImageBackgroundSpan(context: Context, bitmap: Bitmap) : ImageSpan(context, bitmap) {
    var showBackground = false

    private var backgroundColor = 0

    private var drawableRef:WeakReference<Drawable>? = null

    init {
        backgroundColor = COUIContextUtil.getAttrColor(
            context,
            R.attr.couiColorSecondary)
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // If the cached drawable has been collected, getDrawable is called again and the new
        // drawable is cached.
        var cacheDrawable = drawableRef?.get()
        if(cacheDrawable == null){
            cacheDrawable = getDrawable()
            drawableRef = WeakReference(cacheDrawable)
        }
        val drawable = cacheDrawable!!
        if (showBackground) {
            val b = RectF(x, top.toFloat(), x + drawable.intrinsicWidth, bottom.toFloat())
            paint.color = backgroundColor
            paint.style = Paint.Style.FILL
            canvas.drawRect(b, paint)
        }

        canvas.save()
        val fm: Paint.FontMetricsInt = paint.fontMetricsInt
        // ascent is negative, so with baseline 100 and ascent -30 the image's top sits at 70.
        val transY: Int = y + fm.ascent
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
