/*
 * Inserts one image file into the stylus canvas, centred on the render rectangle when there is
 * one, then suspends for 100 ms.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.graphics.PointF

import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError
import com.valberen.vfxsdk.logger.AppLogger

import kotlinx.coroutines.delay

internal suspend fun insertImageWithDelay(
    stylus: GalnoliaStylusImplement,
    path: String, callback: InsertImageCallback
) {
    val startTime = System.currentTimeMillis()
    if (path.isEmpty()) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "insertImage: filePath is empty")
        callback.onFailure(InsertImagesError.UNKNOWN_ERROR)
        return
    }
    // An empty render rect gives a null point, so placement is left to addBitmap.
    val point: PointF? = if (!stylus.mRendRect.isEmpty) {
        PointF(
            stylus.mRendRect.centerX(),
            stylus.mRendRect.centerY()
        )
    } else {
        null
    }
    // With no inkFunc nothing is inserted but the delay still runs; with no context the function
    // returns before the delay; the callback is not called in either case.
    stylus.inkFunc?.addBitmap(stylus.context ?: return, path, point, false, callback)
    delay(100)
}
