/*
 * Builds, only when invoked, a log message for a failed bitmap put, giving the bitmap's recycled
 * flag, its byte count and the pool's memory size.
 */
package com.oplus.support.dmp.aiask.work

import android.graphics.Bitmap

internal class PutErrorMessage(private val bitmap: Bitmap, private val pool: LruBitmapPool<*>) :
    () -> String {
    override fun invoke(): String {
        val put = "put bitmap error:"
        return put + "recycle=" + bitmap.isRecycled + ",bitmap size=" + bitmap.byteCount + ",memorySize=" + pool.memorySize
    }
}
