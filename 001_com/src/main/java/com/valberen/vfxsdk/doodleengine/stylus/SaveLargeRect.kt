package com.valberen.vfxsdk.doodleengine.stylus

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF

import com.valberen.vfxsdk.doodleengine.util.PaintFileUtil
import com.valberen.vfxsdk.logger.AppLogger

import java.io.File

import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * Renders the content range strip by strip into one bitmap and saves it.
 */
internal suspend fun OplusStylusImplement.saveLargeRect(
    contentRange: RectF,
) {
    // Output is always 1080 pixels wide; height keeps the content's aspect ratio.
    val width = 1080
    // Top is above bottom in these coordinates, so top minus bottom is positive; a range 500 wide
    // and 1000 tall gives ceil(1000 * 1080 / 500) = 2160.
    val realHeight = ceil((contentRange.top - contentRange.bottom) * width / contentRange.width()).toInt()
    val bitmap = Bitmap.createBitmap(width, realHeight, Bitmap.Config.ARGB_8888)
    val scale = 2f
    AppLogger.PAINT.d(OplusStylusImplement.TAG, "onSave large: $width/$realHeight")
    var offset = 0f
    val canvas = Canvas(bitmap)
    runCatching {
        // Strips step downwards by 2160 units each, so the last strip may be shorter.
        splitRectYDown(contentRange.top, contentRange.bottom, -width * scale).toList()
            .forEach { list ->
                val itemHeight = (list.getTop() - list.getBottom()).roundToInt()
                val bmp = renderImage(width, itemHeight, list)
                if (bmp != null) {
                    // A failed strip leaves a blank gap, but the offset still advances so later
                    // strips stay aligned.
                    canvas.drawBitmap(bmp, 0f, offset, null)
                    bmp.recycle()
                }
                offset += itemHeight
            }

        val savePath = saveImagePath
        if (!savePath.isNullOrEmpty()) {
            val saveFile = File(savePath)
            // Any older file at the path is removed before the new image is written.
            if (saveFile.exists()) {
                saveFile.delete()
            }
            PaintFileUtil.saveBitMap(bitmap, savePath)
            AppLogger.PAINT.d(OplusStylusImplement.TAG, "onSave large saveFile")
        }
        AppLogger.PAINT.d(OplusStylusImplement.TAG, "onSaved saveRect: $contentRange, $saveCutTop, $saveCutBottom")
        // Listeners are told the outcome either way; an empty path string is passed in both cases.
        onSaveRectToBitmapReady(contentRange, "", true)
    }.onFailure { error ->
        AppLogger.PAINT.d(OplusStylusImplement.TAG, "onSaved saveRect: $contentRange, $error")
        onSaveRectToBitmapReady(contentRange, "", false)
    }
}
