/*
 * Composes an AI result bitmap with padding and a background, writes the composite to a temporary
 * file and, on success, hands it to the fragment's follow-up step on the main thread. On each
 * normal exit the input bitmap is recycled; the composite is recycled only when saving fails,
 * otherwise it is passed on.
 */
package com.nearme.note.paint

import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Log
import com.nearme.note.util.FileUtil
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 处理 AI 绘画操作
 * 整合合成、保存和后续逻辑
 *
 * @param tempPath 临时文件路径
 * @param resultBitmap 结果位图
 * @param paddingPx 填充像素
 * @param bgType 背景类型
 * @param bgColor 背景颜色
 * @param rectF 矩形区域
 * @param function 功能标识
 */
suspend fun HandPaintNoteFragment.composeAiPaintAction(
    tempPath: String,
    resultBitmap: Bitmap,
    paddingPx: Int,
    bgType: String,
    bgColor: Int,
    rectF: RectF,
    function: Int
) {
    // runCatching turns any exception from composition into null, so the failure is logged instead
    // of reaching the caller.
    val composite = runCatching {
        composeAiPaintBitmap(resultBitmap, paddingPx, bgType, bgColor)
    }.onFailure {
        NoteLoggers.untitledLogger.errorWithThrowable("HandPaintNoteFragment", "dealAIPaint: compose bitmap failed", it)
    }.getOrNull()

    if (composite == null) {
        if (!resultBitmap.isRecycled) resultBitmap.recycle()
        return
    }

    // 保存合成后的图片到临时路径
    val saveOk = FileUtil.saveBmpToFile(composite, tempPath)

    if (saveOk) {
        // Fragment state is touched only on the main thread, and the temp path is recorded before
        // the follow-up step runs.
        withContext(Dispatchers.Main) {
            // 保存当前的临时路径，用于后续操作
            mAiPaintTempFilePath = tempPath
            NoteLoggers.untitledLogger.log(Log.DEBUG, "HandPaintNoteFragment", "dealAIPaint: saved temp file path: $tempPath")

            proceedWithAIPaint(rectF, composite, tempPath, function)
        }
    } else {
        NoteLoggers.untitledLogger.error("HandPaintNoteFragment", "dealAIPaint: Failed to save bitmap to temp path")
        if (!composite.isRecycled) composite.recycle()
    }
    if (!resultBitmap.isRecycled) resultBitmap.recycle()
}
