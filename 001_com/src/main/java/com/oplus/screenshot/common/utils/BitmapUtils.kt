package com.oplus.screenshot.common.utils

import android.graphics.Bitmap

/**
 * Bitmap helpers of the screenshot editor: frees a bitmap's pixels once it is no longer used.
 */
object BitmapUtils {

    /** Recycles [bitmap] unless it is null or already recycled. */
    @JvmStatic
    fun recycle(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    /** Recycles [bitmap] as [recycle] does. */
    @JvmStatic
    fun recycleBitmap(bitmap: Bitmap?) = recycle(bitmap)
}
