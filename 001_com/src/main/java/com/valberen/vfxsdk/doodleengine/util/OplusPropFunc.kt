/*
 * Small helpers for reading the first clipboard item as text and for converting between
 * millimetres and pixels using the display density. getOplusPenSize turns a pen size in
 * millimetres into the engine's unit by dividing the pixel size by a scale. Marker pens scale with
 * window width relative to 1080, while all other types use the fixed factor 4, which getOplusScale
 * also exposes.
 */
package com.valberen.vfxsdk.doodleengine.util

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.logger.AppLogger

private const val TAG = "OplusPropFunc"
private val oplusScale = 4f

/**
 * 获取剪切板内容
 */
fun getClipboardText(context: Context): String? {
    val clipboardManager =
        context.applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    var clipData = clipboardManager.primaryClip
    // Only the first clip item is read; no clip, no items or empty text all return null.
    if (clipData != null && clipData.itemCount > 0) {
        val cs = clipData.getItemAt(0).text
        if (!TextUtils.isEmpty(cs)) {
            return cs.toString()
        }
    }
    return null
}

fun Paint.getOplusPenSize(context: Context?, size: Float, windowWidth: Float): Float {
    if (context == null)
        // Without a context the density is unknown, so a fixed 5 is returned.
        return 5f

    val paintSizePx = size.mmToPx(context)
    AppLogger.PAINT.d(
        TAG,
        "getOplusPenSize toPaintType: $mType size: $size  windowWidth:$windowWidth  paintSizePx:$paintSizePx"
    )
    // Example: for MARK with windowWidth 2160 the scale is 2, so 2 mm at 480 dpi (about 37.8 px)
    // gives 18.9. Other types divide the same pixels by 4, giving about 9.45. A windowWidth of
    // zero or less falls back to getWindowWidth.
    val thisScreenScale = if (mType == Paint.Type.MARK) {
        val markScale = when {
            windowWidth <= 0 -> {
                getWindowWidth(context) / 1080f
            }
            else -> {
                windowWidth / 1080f
            }
        }
        AppLogger.PAINT.d(TAG, "getOplusPenSize MARK oplusScale: $markScale")
        markScale
    } else {
        oplusScale
    }
    val paintSize = paintSizePx / thisScreenScale

    AppLogger.PAINT.d(TAG, "getOplusPenSize paintSize: $paintSize")

    return paintSize
}

fun getOplusScale(): Float {
    return oplusScale
}

fun Float.mmToPx(context: Context): Float {
    // There are 25.4 mm per inch, so 2 mm at 480 dpi is about 37.8 px; pxToMm is the exact
    // inverse.
    return this * context.resources.displayMetrics.densityDpi / 25.4f
}

fun Float.pxToMm(context: Context): Float {
    return this * 25.4f / context.resources.displayMetrics.densityDpi
}
