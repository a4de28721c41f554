/*
 * Prepares matting input in one of two ways: a single bitmap with optional JSON options, or UHD
 * mode, which pairs a high-resolution bitmap with earlier matting results in one frame unit. In
 * UHD mode, filterMattingResult first writes the crop boxes, contours and first shape as the JSON
 * source. It also returns the byte total that sizes the frame unit, and each result bitmap is then
 * attached to that unit as a numbered fragment.
 */
package com.oplus.rensalia.vision.slot.picture

import android.graphics.Bitmap
import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.vision.result.picture.MattingResult
import org.json.JSONArray
import org.json.JSONObject

class MattingInputSlot(aiContext: AiContext) : FrameInputSlot(aiContext) {

    companion object {
        private const val TAG = "MattingInputSlot"
    }

    @JvmOverloads
    fun setValue(bitmap: Bitmap, options: MattingOptions? = null): Int {
        options?.let {
            val json = options.toJson()
            setJsonSource(json)
        }
        return setTargetBitmap(bitmap)
    }

    @Deprecated(message = "no need")
    data class MattingOptions(var threshold: Threshold?) {
        /**
         * The threshold is put in as an already serialized string, so "threshold" holds a JSON
         * string, not a nested object; a null threshold gives "{}".
         */
        fun toJson(): String {
            val jsonObject = JSONObject()
            threshold?.let {
                jsonObject.put("threshold", it.toJson())
            }
            return jsonObject.toString()
        }
    }

    data class Threshold(var minSide: Int = 0, var maxSide: Int = 0) {
        fun toJson(): String {
            val jsonObject = JSONObject()
            jsonObject.put("minSide", minSide)
            jsonObject.put("maxSide", maxSide)
            return jsonObject.toString()
        }
    }

    fun setUhdInputs(mattingResultList: List<MattingResult>, uhdBitmap: Bitmap?) {
        // An empty list returns before any UHD state is set, which also keeps filterMattingResult
        // from reading index 0.
        if (mattingResultList.isEmpty()) {
            LogUtils2.d(TAG, "input matting result is zero")
            return
        }
        setCustomParam("uhd_mode", "1")
        setTargetBitmap(uhdBitmap)

        // set matting result
        val allByteCount = filterMattingResult(mattingResultList)
        // The unit is sized to the summed byteCount of the result bitmaps; two 100x100 ARGB_8888
        // bitmaps give 40000 + 40000 = 80000 bytes.
        val mAIUFrameUnit = aiContext.applyFrameUnit(allByteCount).apply {
            slotName = "input_1"
        }
        mAIUFrameUnit.setFrameType(1)
        // The fragment key counts only the results with a bitmap, so it stays in step with the
        // packed crop and contour arrays.
        var fragmentIndex = 0
        mattingResultList.forEach {
            it.bitmap?.let {
                setFragmentBitmap(mAIUFrameUnit, it, "matting_list[${fragmentIndex++}]")
            }
        }
        addFrameUnit(mAIUFrameUnit)
    }

    private fun filterMattingResult(mattingResultList: List<MattingResult>): Int {
        var allByteCount = 0
        val cropList = JSONArray()
        val contourPointList = JSONArray()
        // Results without a bitmap are skipped in both arrays and in the byte count, so array
        // positions match the fragment keys.
        mattingResultList.forEach { result ->
            result.bitmap?.let { bitmap ->
                cropList.put(result.boxInfo.toJsonObject())
                contourPointList.put(result.contourPointList?.toJsonObject())
                allByteCount += bitmap.byteCount
            }
        }
        val jsonObject = JSONObject()
        jsonObject.put("cropCoorList", cropList)
        jsonObject.put("contourList", contourPointList)
        // firstShape is taken from the first result only, even when that result has no bitmap.
        jsonObject.put("firstShape", mattingResultList[0].firstShape?.toJsonObject())
        setJsonSource(jsonObject.toString())
        return allByteCount
    }
}
