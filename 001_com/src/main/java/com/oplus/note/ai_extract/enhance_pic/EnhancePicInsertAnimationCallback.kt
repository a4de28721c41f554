/*
 * When invoked, it logs completion and passes the bitmap to the activity's doAnimationOldAlgorithm
 * only when the bitmap is non-null, so a null bitmap only logs.
 */
package com.oplus.note.ai_extract.enhance_pic

import android.graphics.Bitmap
import com.oplus.note.logger.NoteLoggers

/**
 * 插入动画回调处理类
 */
class EnhancePicInsertAnimationCallback(val bitmap: Bitmap?, val activity: EnhancePicActivity) : () -> Unit {
    override fun invoke() {
        NoteLoggers.defaultLogger.debug("EnhancePicActivity", "插入图片: 动画回调完成")
        bitmap?.let {
            activity.doAnimationOldAlgorithm(it)
        }
    }
}
