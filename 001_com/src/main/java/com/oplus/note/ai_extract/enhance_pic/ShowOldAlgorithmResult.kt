/*
 * Shows the scaled bitmap, hides the prompt and passes finish to the end animation.
 */
package com.oplus.note.ai_extract.enhance_pic

import android.graphics.Bitmap
import android.view.View

/**
 * 显示旧算法结果
 */
internal fun EnhancePicActivity.doAnimationOldAlgorithm(scaledBitmap: Bitmap) {
    imageView.setImageBitmap(scaledBitmap)
    promptLayout?.visibility = View.GONE
    // With a null enhancePicManager, finish is never handed over, so the activity stays open.
    enhancePicManager?.playEndAnimation { finish() }
}
