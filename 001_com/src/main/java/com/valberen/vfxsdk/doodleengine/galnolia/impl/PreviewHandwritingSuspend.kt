/*
 * Waits 200 ms, renders the preview on the IO dispatcher and hands it to call only if the scope is
 * still active.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.graphics.Bitmap
import com.valberen.vfxsdk.doodleengine.Paint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * 绘制手写预览图。
 */
internal suspend fun CoroutineScope.previewHandwritingSuspend(
    call: ((Bitmap) -> Unit)?,
    width: Int,
    height: Int,
    implement: GalnoliaStylusImplement,
    paint: Paint
) {
    // During this wait the job can be cancelled before any bitmap is created.
    delay(200L)
    ensureActive()
    val previewBitmap = withContext(Dispatchers.IO) {
        previewBitmapSuspend(width, height, implement, paint)
    }
    if (isActive && previewBitmap != null) {
        call?.invoke(previewBitmap)
    } else {
        // A bitmap is recycled here only if it came back after the scope stopped being active.
        previewBitmap?.recycle()
    }
}
