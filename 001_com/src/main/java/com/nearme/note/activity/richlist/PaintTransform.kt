/*
 * A Glide transformation that scales a bitmap to the target width and paints it over white, or
 * near-opaque white in dark mode. A picture shorter than the target is centred vertically. All
 * instances are equal and write one fixed id to the disk cache key, and any failure returns the
 * input bitmap.
 */
package com.nearme.note.activity.richlist

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.nearme.note.MyApplication
import com.nearme.note.util.DarkModeUtil
import java.security.MessageDigest

class PaintTransform : BitmapTransformation() {
    private val id = "PaintTransform"
    /**
     * The id is encoded once and fed to every disk cache digest.
     */
    private val idBytes = id.toByteArray(Key.CHARSET)

    private val paintFlags = Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG
    private val defaultPaint = Paint(paintFlags)

    override fun equals(other: Any?): Boolean {
        return other is PaintTransform
    }

    override fun hashCode(): Int = id.hashCode()

    override fun transform(
        pool: BitmapPool,
        inBitmap: Bitmap,
        outWidth: Int,
        outHeight: Int,
    ): Bitmap {
        try {
            // When the bitmap is already the requested size there is nothing to draw, so the input
            // is returned.
            if (inBitmap.getWidth() == outWidth && inBitmap.getHeight() == outHeight) {
                return inBitmap
            }

            // A zero side would divide by zero in the scale or draw nothing, so the input passes
            // through.
            if (inBitmap.getWidth() == 0 ||
                inBitmap.getHeight() == 0 ||
                outWidth == 0 ||
                outHeight == 0
            ) {
                return inBitmap
            }

            val inBitmapWidth = inBitmap.getWidth()
            val inBitmapHeight = inBitmap.getHeight()

            val matrix = Matrix()
            var scale = 1f
            var realHeight = inBitmapHeight.toFloat()

            // Only the width sets the scale. For example, 200x100 drawn into 400x300 gives scale 2
            // and realHeight 200, so it is offset down by 50. At the same target, 200x400 gives
            // realHeight 800, so it is drawn from the top and cut off at 300.
            if (inBitmapWidth != outWidth) {
                scale = outWidth.toFloat() / inBitmapWidth
                realHeight = scale * inBitmapHeight.toFloat()
            }

            // taller than the target keeps the top edge, shorter is centered vertically
            val diffHeight = if (realHeight > outHeight) 0f else (outHeight - realHeight) * 0.5f

            matrix.setScale(scale, scale)
            matrix.postTranslate(0f, diffHeight)
            // A pooled bitmap of the output size is reused, and a null config falls back to
            // ARGB_8888.
            val newBitmap = pool.get(outWidth, outHeight, inBitmap.getConfig() ?: Bitmap.Config.ARGB_8888)
            newBitmap.setHasAlpha(inBitmap.hasAlpha())
            Canvas(newBitmap).apply {
                if (DarkModeUtil.isDarkMode(MyApplication.appContext)) {
                    drawColor(Color.argb(240, 255, 255, 255))
                } else {
                    drawColor(Color.WHITE)
                }
                drawBitmap(inBitmap, matrix, defaultPaint)
                setBitmap(null)
            }

            return newBitmap
        } catch (thr: Throwable) {
            return inBitmap
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(idBytes)
    }
}
