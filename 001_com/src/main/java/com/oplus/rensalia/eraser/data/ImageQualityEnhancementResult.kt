/*
 * Parses the enhancement step's JSON status into code, specificCode and msg, and keeps the raw
 * input for toString. The enhanced bitmap is attached separately. A parse failure yields a result
 * whose code is the caller's errCode.
 */
package com.oplus.rensalia.eraser.data

import android.graphics.Bitmap
import com.oplus.rensalia.core.utils.LogUtils
import org.json.JSONObject

class ImageQualityEnhancementResult {
    var code: Int = -1
    var specificCode: Int = -1
    var msg: String? = null

    var bitmap: Bitmap? = null

    var jsonStr: String? = null

    override fun toString(): String {
        return jsonStr ?: "ImageQualityEnhancementResult(code = $code)"
    }

    companion object {
        @JvmStatic
        fun fromJson(errCode: Int, jsonStr: String): ImageQualityEnhancementResult {
            try {
                LogUtils.d("ImageQualityEnhancementResult", "jsonStr = $jsonStr")
                val jsonObject = JSONObject(jsonStr)
                // A key that is missing or not numeric leaves -1, and optInt also converts numeric
                // strings such as "12".
                val code = jsonObject.optInt("code", -1)
                val specificCode = jsonObject.optInt("specificCode", -1)
                val msg = jsonObject.optString("msg")
                return ImageQualityEnhancementResult().also {
                    it.run {
                        this.code = code
                        this.specificCode = specificCode
                        this.msg = msg
                        // The original text is kept, not a reserialized copy, so toString shows
                        // the exact input.
                        this.jsonStr = jsonStr
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(
                    "ImageQualityEnhancementResult",
                    "fromJson err. ${e.message}"
                )
            }
            // Fallback example: errCode 3 gives code 3 and msg "ImageQualityEnhancementResult(code
            // = 3)". jsonStr is null here, so toString prints the same text built from code.
            return ImageQualityEnhancementResult().apply {
                this.code = errCode
                this.msg = "ImageQualityEnhancementResult(code = ${this.code})"
            }
        }
    }
}
