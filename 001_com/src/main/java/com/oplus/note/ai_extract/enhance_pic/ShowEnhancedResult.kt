/*
 * Hands the enhanced bitmap to the AIExtractManager result callback, with an insert-animation
 * callback built from the scaled bitmap.
 */
package com.oplus.note.ai_extract.enhance_pic

import android.graphics.Bitmap
import com.oplus.note.ai_extract.manager.AIExtractManager

/**
 * 显示增强算法结果
 */
internal fun EnhancePicActivity.showEnhancedResult(enhancedBitmap: Bitmap, scaledBitmap: Bitmap) {
    // If no resultCallback is set, the ?. call skips this and nothing else runs.
    AIExtractManager.resultCallback?.onResultCallback(
        enhancedBitmap,
        EnhancePicInsertAnimationCallback(scaledBitmap, this)
    )
}
