/*
 * Asks the mask contour detector for a JSON description of a mask bitmap. run stores the mask in
 * the input slot under the name mask, passes width, height and dilatePixel as string custom
 * parameters, runs the detector and returns the output slot's JSON result text. The failure path
 * reports the error and returns null.
 */
package com.oplus.rensalia.eraser.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.eraser.detector.MaskContourDetector

class MaskContOurClient(context: Context) : BaseClient<FrameInputSlot, AiObject>(
    context, MaskContourDetector(context), "MaskContOurClient"
) {

    fun process(mask: Bitmap, width: Int, height: Int, dilatePixel: Int): String? {
        return runAction(object : MoveDataListener<String?> {
            override fun run(): String? {
                val inputSlot = getDetector().createInputSlot()
                val outputSlot = getDetector().createOutputSlot()
                inputSlot.setTargetBitmap(mask, "mask", true)
                // Each number is converted with toString. A width of 1080 is passed as the text
                // "1080", and a negative dilatePixel keeps its minus sign.
                inputSlot.setCustomParam("width", width.toString())
                inputSlot.setCustomParam("height", height.toString())
                inputSlot.setCustomParam("dilatePixel", dilatePixel.toString())
                getDetector().process(inputSlot, outputSlot)
                val jsonStr = outputSlot.getJsonResult()
                LogUtils2.log(TAG, "jsonStr = $jsonStr")
                return jsonStr
            }

            override fun failure(errCode: ErrorCode, errMsg: String): String? {
                MoveDataListener.ErrorReporter.report(errCode, errMsg)
                return null
            }
        })
    }

    companion object
}
