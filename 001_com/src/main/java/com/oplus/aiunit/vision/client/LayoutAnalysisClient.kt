/*
 * Finds layout regions in a bitmap by running a layout-analysis detector and parsing its JSON
 * output. Two boolean options go to the detector as string custom parameters. The output slot is
 * created and processed only if the bitmap is accepted. The JSON text is then parsed with
 * LayoutAnalysisResult.fromJson, and only its groupRects list is returned.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.AiClient
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.aiunit.vision.detector.layout.LayoutAnalysisDetector
import com.oplus.rensalia.vision.result.layout.BoxItem
import com.oplus.rensalia.vision.result.layout.LayoutAnalysisResult

class LayoutAnalysisClient(context: Context) : AiClient<BitmapInputSlot, AiObject>(context, LayoutAnalysisDetector(context), "LayoutAnalysisClient") {

    /**
     * Returns null when the bitmap is rejected, runAction reports a failure, the output has no
     * JSON, or parsing yields no result.
     */
    fun getLayoutInfo(bitmap: Bitmap, fixThreshold: Boolean = false, exportIndexFile: Boolean = false): List<BoxItem>? {
        LogUtils2.log(TAG, "getLayoutInfo()")
        val outputData = runAction(object : MoveDataListener<AiObject> {
            override fun run(): AiObject? {
                val input = detector.createInputSlot()
                // Booleans travel as the strings "true" or "false", so the detector must parse
                // them from text.
                input.setCustomParam("adaptiveFixConfThresholds", fixThreshold.toString())
                input.setCustomParam("exportIf", exportIndexFile.toString())

                var output: AiObject? = null
                // A non-zero return from setValue leaves output null, and that null flows through
                // to a null return below without running the detector.
                if (input.setValue(bitmap, true) == 0) {
                    output = detector.createOutputSlot()
                    detector.process(input, output)
                }
                return output
            }

            override fun failure(code: ErrorCode, reason: String?): AiObject? {
                FailureLogger.log(code, reason)
                return null
            }
        })
        LogUtils2.log(TAG, "getLayoutInfo = ${outputData?.jsonResult}")
        val result = outputData?.jsonResult?.let {
            LayoutAnalysisResult.fromJson(it)
        }
        return result?.groupRects
    }

    companion object
}
