/*
 * Checks, copies and describes Bitmaps, where a valid bitmap is one that is non-null and not
 * recycled. copyMutableBitmap holds the bitmap's own monitor across both the check and the copy.
 * That lock only guards against recycling done by code that locks the same Bitmap.
 */
package com.oplus.screenshot.common.extend

import android.graphics.Bitmap
import com.oplus.screenshot.debug.DebugLog
import kotlin.jvm.JvmOverloads

/**
 * 处理Bitmap相关的工具类
 *
 */
object BitmapHelper {

    private const val TAG = "BitmapHelper"

    /**
     * 检查Bitmap是否合法，不加锁时不保证异步调用场景下的有效性
     *
     * @param bitmap 要检查的Bitmap对象
     * @param checkLocked 是否对Bitmap加锁检查
     */
    @JvmOverloads
    fun isBitmapValid(bitmap: Bitmap?, checkLocked: Boolean = false): Boolean {
        if (bitmap == null) return false

        return if (checkLocked) {
            synchronized(bitmap) {
                return@synchronized !bitmap.isRecycled
            }
        } else {
            // 不加锁检查，无法保证Bitmap对象异步不发生回收
            !bitmap.isRecycled
        }
    }

    /**
     * 检查并拷贝Bitmap，并返回拷贝的Bitmap对象
     *
     * @param bitmap 原始Bitmap对象
     * @return 如果原始Bitmap不为空且未回收，返回一个拷贝的副本对象，否则返回null
     */
    fun copyMutableBitmap(bitmap: Bitmap?): Bitmap? {
        var copyTarget: Bitmap? = null

        // A null input returns null before any lock is taken; otherwise the bitmap stays locked
        // until the copy has been made and logged.
        synchronized(bitmap ?: return null) {
            if (!isBitmapValid(bitmap)) {
                DebugLog.logDebugLazy(TAG, "copyMutableBitmap") { "bitmap is recycled ${describeBitmap(bitmap)}" }
                return null
            }

            // Bitmaps whose config is null or HARDWARE are copied as ARGB_8888.
            val targetConfig = bitmap.config?.takeIf { it != Bitmap.Config.HARDWARE } ?: Bitmap.Config.ARGB_8888
            // The copy is requested as mutable, and a HARDWARE config does not allow a mutable
            // bitmap.
            val copy = bitmap.copy(targetConfig, true)
            copyTarget = copy
            val colorSpaceId = copy.colorSpace?.id

            DebugLog.logDebugLazy(TAG, "copyMutableBitmap") {
                "copy ${describeBitmap(bitmap)} to ${describeBitmap(copy)}, config=$targetConfig, colorSpace=$colorSpaceId"
            }
        }

        return copyTarget
    }

    /**
     * 获取并解析Bitmap描述信息
     */
    fun describeBitmap(bitmap: Bitmap?): String? {
        // Yields one line such as Bitmap{w=1080, h=2400, isMutable=true, isRecycled=false,
        // obj=...}, or null for a null bitmap.
        return bitmap?.run {
            """
        |Bitmap{
        |w=$width, 
        |h=$height, 
        |isMutable=$isMutable, 
        |isRecycled=$isRecycled, 
        |obj=$bitmap}
    """.trimMargin().replace("\n", "").replace("\r", "")
        }
    }
}
