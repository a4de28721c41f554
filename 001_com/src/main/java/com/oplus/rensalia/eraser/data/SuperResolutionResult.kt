/*
 * Parses a super-resolution JSON reply into a SuperResolutionResult holding code, specificCode,
 * message and the input string; fromJson never sets the bitmap field. A parse failure yields a
 * result carrying only the caller's code.
 */
package com.oplus.rensalia.eraser.data

import android.graphics.Bitmap

import com.oplus.rensalia.core.utils.LogUtils2

import org.json.JSONObject

class SuperResolutionResult {
    var code: Int = -1
    var specificCode: Int = -1
    var msg: String? = null
    var jsonStr: String? = null
    var bitmap: Bitmap? = null

    override fun toString(): String {
        return jsonStr ?: "SuperResolutionResult(code = $code, specificCode = $specificCode)"
    }

    companion object {
        @JvmStatic
        fun fromJson(code: Int, jsonStr: String): SuperResolutionResult {
            return try {
                LogUtils2.d("SuperResolutionResult", "jsonStr = $jsonStr")
                val json = JSONObject(jsonStr)
                // Unlike SegmentationResult, a missing code defaults to 0 and a missing message to
                // default.
                val resultCode = json.optInt("code", 0)
                val specificCode = json.optInt("specificCode", -1)
                val msg = json.optString("message", "default")
                SuperResolutionResult().also {
                    it.code = resultCode
                    it.specificCode = specificCode
                    it.msg = msg
                    it.jsonStr = jsonStr
                }
            } catch (e: Exception) {
                LogUtils2.e("SuperResolutionResult", "fromJson err. ${e.message}")
                // The fallback leaves jsonStr null, so toString reports the caller's code with
                // specificCode -1.
                SuperResolutionResult().also {
                    it.code = code
                    it.msg = "SuperResolutionResult(code = $code)"
                }
            }
        }
    }
}
