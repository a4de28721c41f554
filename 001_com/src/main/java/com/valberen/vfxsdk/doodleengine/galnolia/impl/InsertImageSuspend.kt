/*
 * Checks an image path and its insertion point, then asks the engine to add the image and suspends
 * for a fixed 100 ms. Each failed check reports through the callback and returns early.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.graphics.PointF
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImageCallback
import com.valberen.vfxsdk.doodleengine.stylusapi.InsertImagesError
import com.valberen.vfxsdk.logger.AppLogger
import kotlinx.coroutines.delay

internal suspend fun insertImageSuspend(
    implement: GalnoliaStylusImplement,
    path: String,
    callback: InsertImageCallback,
    center: PointF,
    useExactPosition: Boolean
) {
    val startTime = System.currentTimeMillis()
    
    // 验证输入参数
    if (path.isEmpty()) {
        AppLogger.PAINT.d("GalnoliaStylusImplement", "insertImage: filePath is empty")
        callback.onFailure(InsertImagesError.UNKNOWN_ERROR)
        return
    }
    
    // 检查插入坐标是否在渲染区域内
    if (!implement.mRendRect.isEmpty() && !implement.mRendRect.contains(center.x, center.y)) {
        callback.onFailure(InsertImagesError.OUT_OF_BOUNDS)
        return
    }
    
    // 调用核心实现插入图片
    implement.inkFunc?.addBitmap(
        implement.context ?: return,
        path,
        center,
        false,
        callback,
        useExactPosition
    )
    
    // 插入后固定等待 100 毫秒
    delay(100L)
}
