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
    // Drawn into a hardware copy; the ARGB_8888 bitmap is only its source.
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val hardware = bitmap.copy(Bitmap.Config.HARDWARE, false)
    try {
        implement.inkFunc?.run {
            startPreviewBitmap()
            val penProp = paint.toGalnoliaPenProp(implement.context, implement.visibleWidth.toFloat(), implement.isDarkMode)
            initPreviewBitmap(penProp, hardware)
            endPreviewBitmap()
        }
        hardware
    } catch (e: Exception) {
        hardware.recycle()
        throw e
    }
}.getOrNull()
