/*
 * Extracts contour points from a thresholded mask bitmap by running MaskContourDetector through
 * BaseClient's runAction. Each process call builds fresh input and output slots. It sets the
 * bitmap, its size and the requested line width, then returns the detector's JSON text, or null on
 * the failure path.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.vision.detector.picture.MaskContourDetector

/**
 *Description: 获取MASK轮廓
 */
class MaskContOurClient(context: Context) : BaseClient<FrameInputSlot, AiObject>(
    context, MaskContourDetector(context), TAG){
    companion object {
        const val TAG = "MaskContOurClient"
    }

    /**
     * @param mask mask阈值化后的图
     * @param w mask阈值化后的图宽度
     * @param h mask阈值化后的图高度
     * @param dilatePixel 请求输出的线宽
     * @return 返回mask的轮廓点坐标
     */
    fun process(mask: Bitmap, w: Int, h: Int, dilatePixel: Int): String? {
        // Width, height and dilatePixel are sent as decimal strings, so w = 720 arrives as "720".
        // The JSON result is logged in full before it is returned.
        return runAction(object: MoveDataListener<String> {
            override fun run(): String {
                val inputSlot = detector.createInputSlot()
                val outputSlot = detector.createOutputSlot()
                inputSlot.setTargetBitmap(mask, "mask", true)
                inputSlot.setCustomParam("width", w.toString())
                inputSlot.setCustomParam("height", h.toString())
                inputSlot.setCustomParam("dilatePixel", dilatePixel.toString())
                detector.process(inputSlot, outputSlot)
                val jsonStr = outputSlot.getJsonResult()
                LogUtils2.info(TAG, "jsonStr = $jsonStr")
                return jsonStr
            }

            // The failure path passes the error code and message to the shared reporter and hands
            // the caller null instead of a JSON string.
            override fun failure(code: ErrorCode, msg: String?): String? {
                MoveDataListener.ErrorReporter.report(code, msg)
                return null
            }
        })
    }
}
