/*
 * Parses the inpainting step's JSON status into code, specificCode and msg, with the output image
 * set by the caller. On a parse failure, the caller's errCode is used as the code.
 */
package com.oplus.rensalia.eraser.data

import android.graphics.Bitmap
import com.oplus.rensalia.core.utils.LogUtils
import org.json.JSONObject

class InpaintingResult {
    var code: Int = -1
    var specificCode: Int = -1
    var msg: String? = null

    var img: Bitmap? = null

    override fun toString(): String {
        // Prints the img width, height and config, or "null" for each when no image is set.
        return "{code = $code , specificCode = $specificCode , msg = $msg, img = ${img?.width}, ${img?.height}, ${img?.config}"
    }

    companion object {
        private const val moduleTag = "InpaintingResult"

        @JvmStatic
        fun fromJson(errCode: Int, jsonStr: String): InpaintingResult {

            LogUtils.d(moduleTag,  "jsonStr = $jsonStr")

            try {
                val jsonObject = JSONObject(jsonStr)
                val code = jsonObject.optInt("code", -1)
                val specificCode = jsonObject.optInt("specificCode", -1)
                val msg = jsonObject.optString("msg")
                // This class has no jsonStr field, so the input text is kept only in the debug log
                // above.
                return InpaintingResult().also {
                    it.also {
                        it.code = code
                        it.msg = msg
                        it.specificCode = specificCode
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(moduleTag, "fromJson err. ${e.message}")
            }
            // Example: errCode 7 with unparsable input yields code 7, specificCode -1 and msg
            // "InpaintingResult(code = 7)".
            return InpaintingResult().also {
                it.code = errCode
                it.msg = "InpaintingResult(code = ${errCode})"
            }
        }
    }
}
