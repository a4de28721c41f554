/*
 * Prepares an enhanced bitmap for display and hands it on once the enhancement result arrives. It
 * scales the bitmap by the first size rule that applies and revokes the URI grants made to the
 * enhancing package. It stamps the activity's timing fields and logs a per-stage duration report.
 * It then shows the bitmap in the activity's ImageView and passes it, with a callback wrapping the
 * activity, to AIExtractManager.resultCallback on an IO coroutine.
 */
package com.oplus.note.ai_extract.enhance_pic

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.core.graphics.scale
import androidx.lifecycle.lifecycleScope
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 缩放结果图、撤销 URI 权限并记录耗时统计，然后将结果图设到 ImageView，
 * 并在 IO 线程发送 onResultCallback。
 */
internal fun processEnhancedBitmap(
    activity: EnhancePicActivity,
    bitmap: Bitmap,
    inputUri: Uri,
    outputUri: Uri
) {
    val logger = NoteLoggers.untitledLogger
    logger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: 切换到主线程处理UI更新")
    // Conditions are checked in order, and only the first true branch runs. With animation on, the
    // bitmap is sized to the ImageView's current width and height. Matting or a known display size
    // both go through scaleToDisplaySize. Otherwise positive bitmapWidth and bitmapHeight are
    // used, and failing all of these the bitmap is kept as is.
    val enhancedBitmap = when {
        activity.animationEnabled -> bitmap.scale(
            activity.getImageView().width,
            activity.getImageView().height
        )
        AIExtractManager.mattingEnabled -> activity.scaleToDisplaySize(bitmap)
        activity.displayWidth > 0 && activity.displayHeight > 0 -> activity.scaleToDisplaySize(bitmap)
        activity.bitmapWidth > 0 && activity.bitmapHeight > 0 -> bitmap.scale(
            activity.bitmapWidth,
            activity.bitmapHeight
        )
        else -> bitmap
    }
    logger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: 缩放后图片尺寸: ${enhancedBitmap.width}x${enhancedBitmap.height}")
    logger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: 图片缩放成功，开始执行回调和清理")
    // Any Throwable from either revoke is logged and swallowed, so display and the callback still
    // go ahead.
    try {
        activity.revokeUriPermission("com.oplus.rensalia", inputUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.revokeUriPermission("com.oplus.rensalia", outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        logger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: URI权限撤销成功")
    } catch (e: Throwable) {
        logger.errorWithThrowable("EnhancePicActivity", "doEnhanceByHandwriting: URI权限撤销失败", e)
    }
    // lastTimeMillis is stamped before createTimeMillis, so in this path stage 3 covers only the
    // logging between the two stamps.
    activity.lastTimeMillis = System.currentTimeMillis()
    logger.log(Log.DEBUG, "EnhancePicActivity", "=== 耗时统计 === 数据处理完成时间: ${activity.lastTimeMillis}")
    logger.log(Log.DEBUG, "EnhancePicActivity", "=== 耗时统计 === 数据返回到处理完成耗时: ${activity.lastTimeMillis - activity.returnTimeMillis}ms")
    logger.log(Log.DEBUG, "EnhancePicActivity", "doEnhanceByHandwriting: 调用增强回调")
    activity.createTimeMillis = System.currentTimeMillis()
    logger.log(Log.DEBUG, "EnhancePicActivity", "=== 耗时统计 === 动画开始时间: ${activity.createTimeMillis}")
    logger.log(Log.DEBUG, "EnhancePicActivity", "=== 耗时统计 === 处理完成到动画开始耗时: ${activity.createTimeMillis - activity.lastTimeMillis}ms")
    logger.log(Log.DEBUG, "EnhancePicActivity", "=== 耗时统计 === 请求到动画开始总耗时: ${activity.createTimeMillis - activity.startTimeMillis}ms")
    // A zero start time means no request time was recorded, so only a warning is logged and the
    // stage report is skipped.
    if (activity.startTimeMillis == 0L) {
        logger.log(Log.WARN, "EnhancePicActivity", "=== 耗时统计报告 === 请求开始时间未记录")
    } else {
        // Each stage falls back to 0 unless its stamps are positive. For example, start 1000,
        // return 1500, last 1600 and create 1605 give stages of 500, 100 and 5 ms, with a total of
        // 605 ms.
        val requestToReturnMs = if (activity.returnTimeMillis > 0) activity.returnTimeMillis - activity.startTimeMillis else 0L
        val returnToProcessMs = if (activity.lastTimeMillis > 0 && activity.returnTimeMillis > 0) activity.lastTimeMillis - activity.returnTimeMillis else 0L
        val processToAnimationMs = if (activity.createTimeMillis > 0 && activity.lastTimeMillis > 0) activity.createTimeMillis - activity.lastTimeMillis else 0L
        val totalMs = if (activity.createTimeMillis > 0) activity.createTimeMillis - activity.startTimeMillis else 0L
        logger.log(Log.INFO, "EnhancePicActivity", "")
        logger.log(Log.INFO, "EnhancePicActivity", "=================== 耗时统计报告 ===================")
        logger.log(Log.INFO, "EnhancePicActivity", "请求发送时间: ${activity.startTimeMillis}")
        logger.log(Log.INFO, "EnhancePicActivity", "数据返回时间: ${activity.returnTimeMillis}")
        logger.log(Log.INFO, "EnhancePicActivity", "处理完成时间: ${activity.lastTimeMillis}")
        logger.log(Log.INFO, "EnhancePicActivity", "动画开始时间: ${activity.createTimeMillis}")
        logger.log(Log.INFO, "EnhancePicActivity", "")
        logger.log(Log.INFO, "EnhancePicActivity", "各阶段耗时:")
        logger.log(Log.INFO, "EnhancePicActivity", "  1. 请求到数据返回: ${requestToReturnMs}ms")
        logger.log(Log.INFO, "EnhancePicActivity", "  2. 数据返回到处理完成: ${returnToProcessMs}ms")
        logger.log(Log.INFO, "EnhancePicActivity", "  3. 处理完成到动画开始: ${processToAnimationMs}ms")
        logger.log(Log.INFO, "EnhancePicActivity", "")
        logger.log(Log.INFO, "EnhancePicActivity", "总耗时: ${totalMs}ms")
        logger.log(Log.INFO, "EnhancePicActivity", "================================================")
        logger.log(Log.INFO, "EnhancePicActivity", "")
    }
    // This touches the view, so the function must run on the main thread.
    activity.getImageView().setImageBitmap(enhancedBitmap)
    // The callback runs off the main thread in the activity's lifecycle scope. It is skipped
    // silently when resultCallback is null.
    activity.lifecycleScope.launch(Dispatchers.IO) {
        AIExtractManager.resultCallback?.onResultCallback(
            enhancedBitmap,
            EnhancePicHandwritingResultCallback(enhancedBitmap, activity)
        )
    }
}
