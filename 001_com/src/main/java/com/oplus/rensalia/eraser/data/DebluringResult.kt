/*
 * Parses a deblurring reply into a DebluringResult, reading only its code, specificCode and msg.
 * The input text is kept unchanged as jsonStr, which toString returns. Malformed JSON gives a
 * result carrying the caller's code. fromJson never sets bitmap.
 */
package com.oplus.rensalia.eraser.data

import android.graphics.Bitmap
import com.oplus.rensalia.core.utils.LogUtils
import org.json.JSONObject

class DebluringResult {
    var code = -1
    var specificCode = -1
    var msg: String? = null
    var jsonStr: String? = null
    var bitmap: Bitmap? = null

    override fun toString(): String {
        return jsonStr ?: "DebluringResult(code = $code)"
    }

    companion object {
        @JvmStatic
        fun fromJson(code: Int, jsonStr: String): DebluringResult {
            return try {
                LogUtils.d("DebluringResult", "jsonStr = $jsonStr")
                val metaData = JSONObject(jsonStr)
                val cpmOrigCode = metaData.optInt("code", -1)
                val cpmOrigSpecificCode = metaData.optInt("specificCode", -1)
                val cpmOrigMessage = metaData.optString("msg")

                DebluringResult().apply {
                    this.code = cpmOrigCode
                    this.specificCode = cpmOrigSpecificCode
                    this.msg = cpmOrigMessage
                    // Unlike the other results, the JSON is stored exactly as received, with no
                    // keys removed or added.
                    this.jsonStr = jsonStr
                }
            } catch (e: Exception) {
                // This is reached when the text is not a valid JSON object.
                LogUtils.e("DebluringResult", "fromJson err. ${e.message}")
                DebluringResult().apply {
                    this.code = code
                    this.msg = "DebluringResult(code = $code)"
                }
            }
        }
    }
}
