/*
 * Turns a JSON status reply (code, specificCode, msg) from interactive segmentation into a result
 * object, with outMask left for the caller to fill. When parsing fails, the caller's errCode
 * becomes the code instead.
 */
package com.oplus.rensalia.eraser.data

import android.graphics.Bitmap
import com.oplus.rensalia.core.utils.LogUtils
import org.json.JSONObject

class ImageInteractiveSegmentationResult {
    var code: Int = -1
    var specificCode: Int = -1
    var msg: String? = null
    var outMask: Bitmap? = null

    var jsonStr: String? = null
    override fun toString(): String {
        return jsonStr ?: "ImageInteractiveSegmentationResult(code = $code)"
    }

    companion object {
        @JvmStatic
        fun fromJson(errCode: Int, jsonStr: String): ImageInteractiveSegmentationResult {
            try {
                val jsonObject = JSONObject(jsonStr)
                val code = jsonObject.optInt("code", -1)
                val specificCode = jsonObject.optInt("specificCode", -1)
                // optString yields an empty string, not null, when "msg" is missing.
                val msg = jsonObject.optString("msg")
                return ImageInteractiveSegmentationResult().also {
                        it.code = code
                        it.specificCode = specificCode
                        it.msg = msg
                    // Stores the reserialized object rather than the input text.
                    it.jsonStr = jsonObject.toString()
                }

            } catch (e: Exception) {
                LogUtils.e(
                    "ImageInteractiveSegmentationResult",
                    "fromJson err. ${e.message}"
                )
            }
            // Example: with errCode 5 and malformed JSON, code becomes 5 and msg reads
            // "ImageInteractiveSegmentationResult(code = 5)". jsonStr stays null, so toString
            // builds that same text from code.
            return ImageInteractiveSegmentationResult().apply {
                code = errCode
                msg = "ImageInteractiveSegmentationResult(code = $code)"
            }
        }
    }
}
