/*
 * Keeps recently used bitmaps in an LRU cache limited by entry count. The slot count is sized from
 * the device memory class when the pool is built. The cache is shrunk or emptied when the system
 * reports memory pressure. get, put, clearAll and memorySize go through the shared read/write
 * lock, while the trim callbacks call the cache directly. Recycled bitmaps are refused on put and
 * hidden on get.
 */
package com.oplus.support.dmp.aiask.work

import android.app.ActivityManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import androidx.collection.LruCache
import com.oplus.dmp.sdk.common.log.Logger
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

class LruBitmapPool<K : Any> constructor(context: Context) {
    val lock = ReentrantReadWriteLock()
    var generation = 1
        private set
    /**
     * Counts cache entries, not bytes, because the cache does not override sizeOf and so counts
     * each bitmap as one.
     */
    private var maxSize = -1
        private set
    lateinit var mLruCache: LruCache<K, Bitmap>

    /** Bytes held by the cached bitmaps. */
    val memorySize: Int
        get() = lock.read { mLruCache.snapshot().values.sumOf { it.byteCount } }

    fun clearAll() {
        lock.write {
            mLruCache.evictAll()
            generation = 0
        }
    }

    /** The cached bitmap of [key]; null when there is none or it was recycled. */
    fun get(key: K): Bitmap? {
        // A recycled bitmap stays in the cache; it is only reported as missing.
        return lock.read { mLruCache.get(key)?.takeUnless { it.isRecycled } }
    }

    @Suppress("UNCHECKED_CAST")
    fun put(key: String, bitmap: Bitmap?) {
        lock.write {
            if (bitmap == null) return
            if (bitmap.isRecycled) {
                Logger.d("LRUBitmapPool") { "skip put recycled bitmap:$bitmap}" }
                return
            }
            // When full, least recently used entries are evicted down to maxSize - 1 so the new
            // entry fits.
            if (mLruCache.size() >= maxSize) {
                mLruCache.trimToSize(maxSize - 1)
            }
            mLruCache.put(key as K, bitmap)
            Logger.d("LRUBitmapPool") { "stored bitmap $bitmap in bitmap pool" }
        }
    }

    init {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        // Without an ActivityManager this falls back to 10. Because null != false, it also takes
        // the low-RAM factor 0.33.
        val memoryClass = (am?.memoryClass ?: 10)
        // Example: memoryClass 10 with factor 0.33 gives round(10485760 × 2 × 0.33) = 6920602
        // bytes, then 6920602 / 131072 = 52 slots. memoryClass 256 with 0.4 gives about 214.7
        // million bytes, which is over the cap, so 510.
        maxSize = Math.round(memoryClass * 1024 * 1024 * 2 * if (am?.isLowRamDevice != false) 0.33f else 0.4f)
        // one cache slot per 128 KB of the memory budget, at most 510 slots
        maxSize = if (maxSize > 510 * 128 * 1024) 510 else maxSize / (128 * 1024)
        mLruCache = LruCache(maxSize)
        context.registerComponentCallbacks(object : ComponentCallbacks2 {
            override fun onConfigurationChanged(newConfig: Configuration) {}
            override fun onLowMemory() {
                Logger.d("LRUBitmapPool", "onLowMemory")
                clearAll()
            }

            override fun onTrimMemory(level: Int) {
                // Levels above UI_HIDDEN empty the cache. RUNNING_CRITICAL or UI_HIDDEN halve it.
                // Milder levels leave it as it is.
                when {
                    level > ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> {
                        mLruCache.trimToSize(0)
                    }
                    level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL ||
                            level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> {
                        mLruCache.trimToSize(maxSize / 2)
                    }
                    else -> {}
                }
            }
        })
    }
}
