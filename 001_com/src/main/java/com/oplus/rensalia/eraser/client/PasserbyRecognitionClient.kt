/*
 * Runs passer-by recognition on an image, its segmentation mask bitmap and the segmentation data
 * serialized with toJson, and turns the detector output into a PasserbyRecognitionResult. run
 * fills the input slot, runs the detector, stores the output slot's raw JSON text in jsonResult,
 * and then asks the output slot to build the result using the detector's returned code value. The
 * failure path reports the error and returns null without changing jsonResult.
 */
package com.oplus.rensalia.eraser.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.eraser.data.PasserbyRecognitionResult
import com.oplus.rensalia.eraser.data.SegmentData
import com.oplus.rensalia.eraser.detector.PasserbyRecognitionDetector
import com.oplus.rensalia.eraser.slot.PasserbyRecognitionOutputSlot

class PasserbyRecognitionClient(context: Context) : BaseClient<FrameInputSlot, PasserbyRecognitionOutputSlot>(
    context, PasserbyRecognitionDetector(context), "PasserbyRecognitionClient"
) {

    fun processStage(bitmap: Bitmap, segmentMask: Bitmap, segmentData: SegmentData): PasserbyRecognitionResult? {
        return runAction(object : MoveDataListener<PasserbyRecognitionResult?> {
            override fun run(): PasserbyRecognitionResult? {
                val inputSlot = getDetector().createInputSlot()
                val outputSlot = getDetector().createOutputSlot()
                inputSlot.setTargetBitmap(bitmap)
                inputSlot.setBitmap(segmentMask, "maskImage", true)
                inputSlot.setJsonSource(segmentData.toJson())
                LogUtils2.log(TAG, "segmentData = ${inputSlot.getJsonSource()}")
                val code = getDetector().process(inputSlot, outputSlot)
                jsonResult = outputSlot.getJsonResult()
                LogUtils2.log(TAG, "jsonResult = $jsonResult")
                // getResult receives the numeric value of the code that process returned, along
                // with what the output slot already holds.
                return outputSlot.getResult(code.value())
            }

            override fun failure(errCode: ErrorCode, errMsg: String): PasserbyRecognitionResult? {
                MoveDataListener.ErrorReporter.report(errCode, errMsg)
                return null
            }
        })
    }

    companion object

    /**
     * Callers can read this, but only processStage sets it. It starts as an empty string and is
     * overwritten on every run, so it holds the JSON from the latest run that reached the
     * detector, whichever call that was.
     */
    var jsonResult = ""
        private set
}
