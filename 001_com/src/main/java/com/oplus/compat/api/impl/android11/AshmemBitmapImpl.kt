/*
 * Converts the Bitmap given at construction with GraphicsCompat.toShared on each loadBitmap call,
 * logging any failure and returning null.
 */
package com.oplus.compat.api.impl.android11

import android.graphics.Bitmap
import com.oplus.compat.api.BitmapProvider
import com.oplus.compat.graphics.GraphicsCompat
import com.oplus.screenshot.debug.DebugLog

class AshmemBitmapImpl(args: Array<out Any?>) : BitmapProvider {

    /**
     * Construction throws if args is empty or args[0] is not a Bitmap.
     */
    private val bitmap = args[0] as Bitmap

    override fun loadBitmap(): Bitmap? = runCatching {
        GraphicsCompat.toShared(bitmap)
    }.onFailure { e ->
        DebugLog.logWarning("Bitmap", "create ashmem bitmap with error", e)
    }.getOrNull()

}
