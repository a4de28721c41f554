/*
 * Used as a no-argument function: when invoked, it logs that the animation finished and hands the
 * activity and bitmap to onResult.
 */
package com.oplus.note.ai_extract.enhance_pic

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 手写结果回调处理器。
 */
class EnhancePicHandwritingResultCallback(
    private val bitmap: Bitmap,
    private val activity: EnhancePicActivity,
) : () -> Unit {
    override fun invoke() {
        NoteLoggers.defaultLogger.debug("EnhancePicActivity", "插入图片: 动画回调完成")
        // lifecycleScope cancels this coroutine once the activity is destroyed, and
        // Dispatchers.Main runs onResult on the UI thread.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            onResult(activity, bitmap)
        }
    }
}
