/*
 * Runs the repeat-matting detector on an original image with a mask image, a circle image, segment
 * JSON and a list of integer marks, and returns the detector's output bitmap. run fills one input
 * slot in a fixed order: the target bitmap first, and only when that call returns 0, the mask, the
 * resized circle, the mask_mark parameter and the segment JSON. After that an output slot is
 * created and the detector runs. A nonzero target result returns null without running the
 * detector, and the failure path also reports the error and returns null.
 */
package com.oplus.rensalia.eraser.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.eraser.detector.IntelligentRepeatMattingDetector
import org.json.JSONArray
import org.json.JSONObject

class IntelligentRepeatMattingClient(context: Context) : BaseClient<FrameInputSlot, AiObject>(
    context,
    IntelligentRepeatMattingDetector(context),
    "IntelligentRepeatMattingClient"
) {

    fun process(
        orgImg: Bitmap,
        maskImg: Bitmap,
        circleImg: Bitmap,
        segmentData: String,
        markArray: List<Int>
    ): Bitmap? {
        return runAction(object : MoveDataListener<Bitmap?> {
            override fun run(): Bitmap? {
                LogUtils2.log(TAG, "process orgImg = ${orgImg.toSimpleString()} ")
                LogUtils2.log(TAG, "process maskImg = ${maskImg.toSimpleString()} ")
                LogUtils2.log(TAG, "process circleImg = ${circleImg.toSimpleString()} ")
                val inputSlot = getDetector().createInputSlot()
                var isSuccess = inputSlot.setTargetBitmap(orgImg, true)
                // Zero from setTargetBitmap counts as success, and any other value skips every
                // later step.
                if (isSuccess == 0) {
                    inputSlot.setBitmap(maskImg, "maskImage", true)
                    // The circle image is stretched to the mask's exact size without filtering,
                    // ignoring aspect ratio. For example, a 100x50 circle with a 400x300 mask
                    // becomes 400x300.
                    val circleResizeBitmap =
                        Bitmap.createScaledBitmap(circleImg, maskImg.width, maskImg.height, false)
                    inputSlot.setBitmap(circleResizeBitmap, "circleImage", true)
                    // The marks are wrapped in an object under the key sign, so markArray [1, 0,
                    // 2] becomes {"sign":[1,0,2]}, and an empty list gives {"sign":[]}.
                    val mark = JSONObject()
                    val jsonArray = JSONArray()
                    for (int in markArray) jsonArray.put(int)
                    LogUtils2.log(TAG, "process mask_mark = ${jsonArray.toString()}")
                    mark.put("sign", jsonArray)
                    inputSlot.setCustomParam("mask_mark", mark.toString())
                    LogUtils2.log(TAG, "process segmentData = ${segmentData} ")
                    inputSlot.setJsonSource(segmentData)
                    val outputSlot = getDetector().createOutputSlot()
                    getDetector().process(inputSlot, outputSlot)
                    // The output bitmap may be null, as the safe call in the log allows, and that
                    // null is returned unchanged.
                    val outputBitmap = outputSlot.getOutputBitmap()
                    LogUtils2.log(
                        TAG,
                        "process result = ${outputBitmap?.toSimpleString()} "
                    )
                    return outputBitmap
                }
                return null
            }

            override fun failure(errCode: ErrorCode, errMsg: String): Bitmap? {
                MoveDataListener.ErrorReporter.report(errCode, errMsg)
                return null
            }
        })
    }

    companion object
}
