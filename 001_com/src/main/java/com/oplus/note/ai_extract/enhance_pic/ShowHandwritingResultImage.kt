/*
 * Hides the prompt layout and plays the end animation, passing an ActionDispatchFunction built
 * from the activity and 8.
 */
package com.oplus.note.ai_extract.enhance_pic

import android.graphics.Bitmap
import android.view.View
import com.nearme.note.external.action.impl.ActionDispatchFunction

/**
 * 显示手写结果图像
 */
internal fun onResult(activity: EnhancePicActivity, enhancedBitmap: Bitmap): Unit = with(activity) {
    promptLayout?.visibility = View.GONE
    // If enhancePicManager is null, no end animation plays and the ActionDispatchFunction is never
    // built.
    enhancePicManager?.playEndAnimation(
        ActionDispatchFunction(
            this,
            8
        )
    )
}
