package com.oplus.aiunit.matting

import com.oplus.rensalia.matting.*
import android.graphics.Bitmap
import com.oplus.aiunit.core.AiTaskRunner
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import org.json.JSONObject

/**
 * Runs one matting pass on a bitmap through the processor's detector. It parses the JSON result
 * and pairs each crop box with its bitmap, its contour list and the original image size.
 */
internal class MattingOutputTask(
    private val context: MattingProcessor,
    private val bitmap: Bitmap
) : AiTaskRunner.Task {
    /**
     * Reports the error code and message, and yields null as the task result.
     */
    override fun failure(code: ErrorCode, messages: String): Any? {
        AiTaskRunner.Task.Reporter.report(code, messages)
        return null
    }

    override fun run(): Any? {
        // These casts sit outside the try, so slots of another type throw out of run instead of
        // being logged.
        val input = context.detector.createInputSlot() as MattingInput
        val output = context.detector.createOutputSlot() as MattingOutput
        input.targetBitmap = bitmap
        context.detector.process(input, output)
        val jsonStr = output.jsonResult
        LogUtils2.i(TAG, "json str = ${output.jsonResult}")
        // A null or empty JSON string, or a JSON string the parser rejects, returns null rather
        // than an empty list.
        if (jsonStr.isNullOrEmpty()) return null
        val matBox = ArrayList<MattingResult2>()
        try {
            val results = MattingBoxInfoList2.MattingBoxInfoListParser.fromJson(JSONObject(jsonStr))
                ?: return null
            val cropList: ArrayList<MattingBoxInfo2> = results.cropCoorList
            val contourPoints: ArrayList<ContourPointList2> = results.contourPointList
            val imageShape: ImageShape2 = results.firstShape
            for ((i, boxInfo) in cropList.withIndex()) {
                // Bitmaps are looked up by index, giving "matting_list[0]", "matting_list[1]" and
                // so on.
                val bm = output.getBitmap("matting_list[${i}]")
                // When the contour list is empty, every result gets a null contour. Otherwise the
                // contour is taken at the same index as the box.
                val contour: ContourPointList2? = if (contourPoints.size > 0) contourPoints[i] else null
                matBox.add(MattingResult2(bm, boxInfo, contour, imageShape))
            }
        } catch (t: Throwable) {
            LogUtils2.e(TAG, "getResult failed. ${t.message}")
        }
        return matBox
    }

    companion object {
        private const val TAG = "MattingOutputSlot"
    }
}
