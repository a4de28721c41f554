/*
 * Renders a pen preview for paint into a new width×height bitmap through the engine and returns
 * it, or null if any step throws.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.graphics.Bitmap
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.galnolia.utils.toGalnoliaPenProp
import kotlinx.coroutines.CoroutineScope

@Suppress("TooGenericExceptionCaught")
internal suspend fun CoroutineScope.previewBitmapSuspend(
    width: Int,
    height: Int,
    implement: GalnoliaStylusImplement,
    paint: Paint,
): Bitmap? = runCatching {
    // Drawn into the ARGB_8888 bitmap; the result is a hardware copy of it.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // On failure the bitmap is recycled and the exception rethrown so runCatching yields null.
    try {
        implement.inkFunc?.run {
            startPreviewBitmap()
            val penProp = paint.toGalnoliaPenProp(implement.context, implement.visibleWidth.toFloat(), implement.isDarkMode)
            initPreviewBitmap(penProp, bitmap)
            endPreviewBitmap()
        }
        // When inkFunc is null the copy is of a blank bitmap.
        bitmap.copy(Bitmap.Config.HARDWARE, false)
    } catch (e: Exception) {
        bitmap.recycle()
        throw e
    }
}.getOrNull()
