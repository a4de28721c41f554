package com.nearme.note.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.Base64
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Bitmap helpers for widgets, sharing and inserted pictures.
 */
object BitmapUtil {
    /** The picture encoded in the base64 text, with or without a data-URL prefix, or null. */
    @JvmStatic
    fun base64ToBitmap(base64: String?): Bitmap? {
        if (base64.isNullOrEmpty()) return null
        return runCatching {
            val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }.getOrNull()
    }

    /** The bitmap scaled to cover width x height and cropped to it around its centre. */
    @JvmStatic
    fun centerCrop(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        val scale = max(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val scaledWidth = (bitmap.width * scale).roundToInt().coerceAtLeast(width)
        val scaledHeight = (bitmap.height * scale).roundToInt().coerceAtLeast(height)
        val scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
        val cropped = Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2, width, height)
        if (scaled !== bitmap && scaled !== cropped) scaled.recycle()
        return cropped
    }

    /**
     * A width x height copy of the bitmap with rounded corners of the given radius, drawn through
     * a bitmap shader, placed margin pixels in from each edge.
     */
    @JvmStatic
    fun getRoundBitmapByShader(bitmap: Bitmap, width: Int, height: Int, radius: Int, margin: Int): Bitmap {
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
                val matrix = android.graphics.Matrix()
                matrix.setScale(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
                setLocalMatrix(matrix)
            }
        }
        val rect = RectF(margin.toFloat(), margin.toFloat(), (width - margin).toFloat(), (height - margin).toFloat())
        Canvas(output).drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        return output
    }

    /** The bitmap scaled to the width, keeping its aspect ratio. */
    @JvmStatic
    fun scaleToWidth(bitmap: Bitmap?, width: Int): Bitmap? {
        if (bitmap == null || bitmap.width <= 0 || width <= 0) return bitmap
        if (bitmap.width == width) return bitmap
        val height = (bitmap.height * width.toFloat() / bitmap.width).roundToInt().coerceAtLeast(1)
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /** The bitmap scaled down to fit [maxWidth] x [maxHeight], keeping its aspect ratio; itself when it already fits. */
    @JvmStatic
    fun scaleDownToFit(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        val scale = minOf(maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        if (scale >= 1f) return bitmap
        return Bitmap.createScaledBitmap(bitmap, max(1, (bitmap.width * scale).toInt()), max(1, (bitmap.height * scale).toInt()), true)
    }

    /** The pictures at the paths scaled to the width and stacked top to bottom in one bitmap, or null when none decodes. */
    @JvmStatic
    fun combineBitmapToSpecialHeight(imgPathList: List<String>, width: Int): Bitmap? {
        val bitmaps = imgPathList.mapNotNull { path -> scaleToWidth(ThumbnailUtils.decodeFile(path), width) }
        if (bitmaps.isEmpty()) return null
        val output = Bitmap.createBitmap(width, bitmaps.sumOf { it.height }, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        var top = 0f
        bitmaps.forEach {
            canvas.drawBitmap(it, 0f, top, null)
            top += it.height
        }
        return output
    }
}
