/*
 * Builds, only when invoked, a log message giving the byte count of the bitmap being put and the
 * pool's current memory size.
 */
package com.oplus.support.dmp.aiask.work

import android.graphics.Bitmap

internal class PutSizeMessage(private val bitmap: Bitmap, private val pool: LruBitmapPool<*>) : () -> String {
    override fun invoke(): String {
        return "put:size=" + bitmap.byteCount + ",memorySize=" + pool.memorySize
    }
}
