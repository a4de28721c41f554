/*
 * Runs one save. It captures the save region as a bitmap and writes it to imagePath on an IO
 * coroutine, collects recognition data and text locations on another IO coroutine, and writes the
 * ent file to savePath synchronously. Each branch that runs counts down the shared latch once and
 * records its time in saveTaskInfo. Its outputs land in the shared ActionResult, which a
 * SaveCallback waiting on the same latch reads afterwards.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.impl

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import com.valberen.vfxsdk.doodleengine.base.ActionResult
import com.valberen.vfxsdk.doodleengine.data.SaveParamData
import com.valberen.vfxsdk.doodleengine.galnolia.base.IDataListener
import com.valberen.vfxsdk.doodleengine.util.PaintFileUtil
import com.valberen.vfxsdk.logger.AppLogger
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 保存任务
 */
internal class SaveAction(
    private val saveParamData: SaveParamData,
    private val implement: GalnoliaStylusImplement,
    private val savePath: String,
    private val dataListener: IDataListener,
    private val saveTaskInfo: SaveTaskInfo,
    private val latch: CountDownLatch,
    private val saveRectF: Triple<RectF, Rect, PointF>,
    private val result: ActionResult,
) : () -> Unit {
    override fun invoke() {
        val currentTimeMillis = System.currentTimeMillis()
        // Without an image path there is no image branch and no countdown for it.
        if (saveParamData.imagePath != null) {
            val bitmap: Bitmap? =
                implement.inkFunc?.getContentImg(saveRectF.first, saveRectF.second)
            if (bitmap != null) {
                result.imgWidth = bitmap.width
                result.imgHeight = bitmap.height
                val imgTask = GlobalScope.launch(Dispatchers.IO) {
                    // Wide save areas are compressed harder: a 2000-pixel-wide rect saves at
                    // quality 20, while exactly 1500 still saves at 80.
                    val quality = if (saveRectF.first.width() > 1500f) 20 else 80
                    val code =
                        PaintFileUtil.saveBitMap(
                            bitmap,
                            saveParamData.imagePath,
                            quality
                        )
                    AppLogger.PAINT.d(
                        TAG,
                        "save saveBitmap $code taskId =${saveParamData.taskId}"
                    )
                    // Measured from the start of invoke, so this covers the bitmap capture as well
                    // as the file write.
                    saveTaskInfo.imgTime =
                        System.currentTimeMillis() - currentTimeMillis
                    latch.countDown()
                }
                if (imgTask == null) {
                    latch.countDown()
                }
            } else {
                // Counting down even when no bitmap is returned keeps the waiting callback from
                // stalling until its timeout.
                latch.countDown()
            }
        }
        if (saveParamData.saveReco()) {
            GlobalScope.launch(Dispatchers.IO) {
                AppLogger.PAINT.d(TAG, "save reco data taskId=${saveParamData.taskId}")
                val start = System.currentTimeMillis()
                // res is true when the block finishes within 1000 ms and null on timeout. The
                // latch is counted down in both cases, so the recognition fields may be left
                // empty.
                val res = withTimeoutOrNull(1000) {
                    result.recognizeData =
                        implement.inkFunc?.getRecognizeData(
                            saveParamData.isLockScreenAutoSave,
                            saveParamData.mixturePath
                        ) ?: ""

                    AppLogger.PAINT.d(TAG, "save reco box ${result.recognizeData} taskId=${saveParamData.taskId}")

                    val textPair = implement.inkFunc?.getTextLocation()
                    result.textBox = textPair?.first ?: ""
                    result.typeList = textPair?.second ?: ""
                    true
                }
                saveTaskInfo.recTime = System.currentTimeMillis() - start
                latch.countDown()
                AppLogger.PAINT.d(
                    TAG,
                    "save reco end ${result.typeList} taskId=${saveParamData.taskId} res= $res"
                )
            }
        }

        // This runs on the calling thread, so invoke returns only after this call returns.
        // pathTime also includes the earlier bitmap capture.
        implement.inkFunc?.saveEntFile(savePath, dataListener)
        saveTaskInfo.pathTime = System.currentTimeMillis() - currentTimeMillis
        latch.countDown()

    }

    companion object {
        private const val TAG = "GalnoliaStylusImplement"
    }

}
