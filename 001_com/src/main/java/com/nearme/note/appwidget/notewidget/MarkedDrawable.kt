/*
 * Draws a bitmap at the canvas origin and overlays a play icon, loaded from resources, centred on
 * the canvas. The icon is looked up once at construction; if that lookup throws, the drawable
 * shows only the bitmap. Alpha and colour filter changes are forwarded to the paints and the icon,
 * and the paint's alpha decides the reported opacity.
 */
package com.nearme.note.appwidget.notewidget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.TextPaint

import com.ixlalor.note.R

class MarkedDrawable(
    context: Context,
    private val bitmap: Bitmap
) : Drawable() {
    private val paint: Paint
    private val textPaint: TextPaint
    private var playDrawable: Drawable? = null

    init {
        paint = Paint().apply {
            color = Color.BLACK
            style = Paint.Style.FILL
        }
        textPaint = TextPaint().apply {
            color = Color.WHITE
            textSize = TEXT_SIZE
        }

        // A failed resource lookup is caught and logged so construction still succeeds;
        // playDrawable then stays null and draw skips the overlay.
        runCatching {
            playDrawable = context.resources.getDrawable(R.drawable.player_icon, context.theme)
        }.onFailure {
            it.printStackTrace()
        }
    }

    override fun draw(canvas: Canvas) {
        // The bitmap is drawn unscaled with no paint.
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        playDrawable?.apply {
            val drawableWidth = this.intrinsicWidth
            val drawableHeight = this.intrinsicHeight
            // Centring uses float maths: a 200-pixel-wide canvas and a 48-pixel icon give left =
            // 100 - 24 = 76, so the bounds run from 76 to 124; bounds are recomputed on every
            // draw.
            val left = canvas.width / HALF - drawableWidth / HALF
            val top = canvas.height / HALF - drawableHeight / HALF
            this.setBounds(
                left.toInt(),
                top.toInt(),
                left.toInt() + drawableWidth,
                top.toInt() + drawableHeight
            )
            this.draw(canvas)
        }
    }

    /**
     * The paint's alpha decides the result: 0 reports transparent, 255 opaque, and anything else
     * translucent.
     */
    override fun getOpacity(): Int {
        return when (paint.alpha) {
            MIN_ALPHA -> PixelFormat.TRANSPARENT
            MAX_ALPHA -> PixelFormat.OPAQUE
            else -> PixelFormat.TRANSLUCENT
        }
    }

    /**
     * The icon gets the same alpha, so fading this drawable also fades the overlay.
     */
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        textPaint.alpha = alpha
        playDrawable?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        textPaint.colorFilter = colorFilter
        playDrawable?.colorFilter = colorFilter
    }

    companion object {
        private const val MIN_ALPHA = 0
        private const val MAX_ALPHA = 255
        private const val TEXT_SIZE = 30F
        private const val HALF = 2.0F
    }
}
