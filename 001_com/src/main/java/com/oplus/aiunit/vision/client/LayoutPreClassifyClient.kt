/*
 * Asks a layout pre-classification detector for a single integer layout type. The bitmap goes
 * through the shared VisionClient path, and the integer under the "result" key is read from the
 * JSON output. Missing output, missing JSON, unparsable JSON and a missing or non-integer key all
 * end in null, with parse errors logged.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.aiunit.vision.detector.layout.LayoutPreClassifyDetector
import org.json.JSONObject

class LayoutPreClassifyClient(context: Context) : VisionClient<BitmapInputSlot, AiObject>(context, LayoutPreClassifyDetector(context), "LayoutPreClassifyClient") {
    fun getLayoutType(bitmap: Bitmap): Int? {
        val outputData = processInner(bitmap, true)
        LogUtils2.log(TAG, "getLayoutType = ${outputData?.jsonResult}")
        try {
            val result = outputData?.jsonResult?.let { JSONObject(it) }
            result?.let {
                // getInt throws when "result" is absent or not numeric; the catch below turns that
                // into null instead of propagating.
                val resultType = it.getInt("result")
                LogUtils2.log(TAG, "getLayoutType result= ${resultType}")
                return resultType
            }
        } catch (e: Exception) {
            LogUtils2.error(TAG, "getLayoutType error = ${e.message}")
            return null
        }
        // Reached when processInner returned nothing or the output carried no JSON text.
        return null
    }

    companion object
}
