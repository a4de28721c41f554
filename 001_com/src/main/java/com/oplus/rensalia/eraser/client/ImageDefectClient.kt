/*
 * Detects defects in one bitmap through a DefectDetector and returns a DefectResult. processStage
 * makes new input and output slots on each call, copies the recognized option names into the input
 * slot as "true" parameters, runs the detector, and lets the output slot turn the detector's
 * status value into the result. runAction receives both the work and a failure handler that gives
 * null.
 */
package com.oplus.rensalia.eraser.client

import android.content.Context
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.eraser.data.DefectResult
import com.oplus.rensalia.eraser.detector.DefectDetector
import com.oplus.rensalia.eraser.slot.DefectOutputSlot

public class ImageDefectClient public constructor(context: Context) :
    BaseClient<BitmapInputSlot, DefectOutputSlot>(context, DefectDetector(context), "ImageDefectClient") {

    public fun processStage(
        bitmap: android.graphics.Bitmap,
        flag: kotlin.collections.List<kotlin.String?>,
    ): com.oplus.rensalia.eraser.data.DefectResult? {
        return runAction(object : Action<DefectResult?> {
            override fun run(): DefectResult? {
                val inputSlot = detector.createInputSlot() as BitmapInputSlot
                val outputSlot = detector.createOutputSlot() as DefectOutputSlot
                inputSlot.setTargetBitmap(bitmap)
                // Only the exact strings "judgePasserby" and "judgeDegradation" are matched. Other
                // entries, null entries and duplicates change nothing, and an empty list leaves
                // both parameters unset.
                if (flag.indexOf("judgePasserby") != -1) {
                    inputSlot.setCustomParam("judgePasserby", "true")
                }
                if (flag.indexOf("judgeDegradation") != -1) {
                    inputSlot.setCustomParam("judgeDegradation", "true")
                }
                val code = detector.process(inputSlot, outputSlot)
                LogUtils2.i(tag, "jsonResult = " + outputSlot.getJsonResult())
                return outputSlot.getResult(code.value())
            }

            override fun failure(code: ErrorCode?, msg: kotlin.String?): DefectResult? {
                Action.ErrorLogger.log(code, msg)
                return null
            }
        })
    }

    /**
     * This only logs: a processStage call already running is not stopped.
     */
    public fun cancel() {
        LogUtils2.i(tag, "image defect cancel not support.")
    }

    companion object
}
