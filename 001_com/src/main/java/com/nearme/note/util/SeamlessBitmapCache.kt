/*
 * Keeps bitmaps by string key in one thread-safe map shared by all callers; only removeBitmap and
 * clear recycle bitmaps, and putBitmap overwrites an existing entry without recycling it.
 */
package com.nearme.note.util

import android.graphics.Bitmap
import java.util.concurrent.ConcurrentHashMap

internal object SeamlessBitmapCache {
    // 使用ConcurrentHashMap确保线程安全
    private val cache = ConcurrentHashMap<String, Bitmap>()

    fun putBitmap(key: String, bitmap: Bitmap) {
        cache[key] = bitmap
    }

    fun getBitmap(key: String): Bitmap? {
        return cache[key]
    }

    fun removeBitmap(key: String) {
        cache.remove(key)?.takeIf { !it.isRecycled }?.recycle() // 安全释放
    }

    fun clear() {
        cache.values.forEach { if (!it.isRecycled) it.recycle() }
        cache.clear()
    }
}
