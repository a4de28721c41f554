/*
 * Runs the handwriting cutout in two steps: a main-thread call on this activity, then the matting
 * request on the IO dispatcher for the given image path.
 */
package com.oplus.note.ai_extract.cutout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 处理手写抠图逻辑
 */
internal suspend fun CutoutActivity.dealBitmapHandwriting(bitmapPath: String) {
    // 设置界面为处理中
    withContext(Dispatchers.Main) {
        dealBitmapHandwriting11(this@dealBitmapHandwriting)
    }

    // 使用Handwritten服务进行手写抠图处理
    withContext(Dispatchers.IO) {
        handleHandwritingMatting(this, bitmapPath)
    }
}
