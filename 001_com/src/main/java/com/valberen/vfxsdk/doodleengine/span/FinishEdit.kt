/*
 * Renders the edited text into a bitmap on the IO dispatcher, then passes it to
 * finishEditProcessBitmap with the bitmap-to-entity function and the completion callback; an
 * exception is only logged.
 */
package com.valberen.vfxsdk.doodleengine.span

import android.graphics.Bitmap

import com.valberen.vfxsdk.doodleengine.util.TextBitmapGenerator
import com.valberen.vfxsdk.logger.AppLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun EntityManager.finishEditBitmap(
    extra: Extra,
    blocking: Boolean,
    bitmapToEntity: (Bitmap?, Boolean) -> Unit,
    callback: () -> Unit
) {
    try {
        val bitmap = withContext(Dispatchers.IO) {
            TextBitmapGenerator.createTextBitmap(context!!, extra, false)
        }
        finishEditProcessBitmap(
            this,
            bitmapToEntity,
            blocking,
            callback,
            bitmap,
            blocking
        )
    } catch (e: Exception) {
        // If rendering throws, finishEditProcessBitmap is skipped, so neither function passed in
        // is called from here.
        AppLogger.PAINT.d("EntityManager", "createTextBitmap: ${e.message}")
    }
}
