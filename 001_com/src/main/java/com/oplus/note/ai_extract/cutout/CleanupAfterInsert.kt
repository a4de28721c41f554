/*
 * Ends a cutout session after insertion by stopping rendering, recycling sprite bitmaps and
 * clearing the selection, then calls onInsertFinished even if that cleanup threw.
 */
package com.oplus.note.ai_extract.cutout

import com.oplus.note.logger.NoteLoggers

internal fun CutoutActivity.cleanupAfterInsert() {
    runCatching {
        // 1) 停止渲染
        vfxTextureView?.vfxEngine?.stopAnimator()

        // 2) 释放当前会话使用的所有 Bitmap
        cutoutSprites.forEach { s ->
            runCatching { s.originalBitmap?.let { if (!it.isRecycled) it.recycle() } }
            // Each bitmap gets its own runCatching, so a failed recycle skips only that one.
            runCatching { s.spriteData.bitmap.let { if (!it.isRecycled) it.recycle() } }
        }

        // 3) 清空选中状态
        selectedIndices.clear()

        refreshSprites()
    }.onFailure { t ->
        NoteLoggers.untitledLogger.error(
            "CutoutActivity",
            "cleanupAfterInsert error: " + t.message
        )
    }
    onInsertFinished()
}
