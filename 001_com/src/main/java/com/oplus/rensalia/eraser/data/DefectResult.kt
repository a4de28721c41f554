/*
 * Parses a JSON string holding three defect flags into a DefectResult, where -1 marks a flag that
 * was absent or never parsed. A bitmap can be attached afterwards by the caller, and toString
 * returns the kept JSON text when there is one.
 */
package com.oplus.rensalia.eraser.data

import android.graphics.Bitmap
import com.oplus.rensalia.core.utils.LogUtils
import org.json.JSONObject

class DefectResult {

    /**
     * Each flag stays -1 unless fromJson finds a numeric value under the matching key.
     */
    var isReflectionFlag: Int = -1
    var isBlurFlag: Int = -1
    var isPasserbyFlag: Int = -1
    var bitmap: Bitmap? = null

    var jsonStr: String? = null

    override fun toString(): String {
        if (jsonStr != null) return jsonStr!!
        return "DefectResult(isBlurFlag = $isBlurFlag isReflectionFlag = $isReflectionFlag isPasserbyFlag = $isPasserbyFlag"
    }


    companion object {
        @JvmStatic
        fun fromJson(errCode: Int, jsonStr: String): DefectResult {
            // Any parse failure is logged and falls through to a blank result with every flag at
            // -1 and no jsonStr, so callers never receive null.
            try {
                LogUtils.d("DefectResult", "jsonStr = $jsonStr")
                val jsonObject = JSONObject(jsonStr)
                val isReflectionFlag = jsonObject.optInt("isReflectionFlag", -1)
                val isBlurFlag = jsonObject.optInt("isBlurFlag", -1)
                val isPasserbyFlag = jsonObject.optInt("isPasserbyFlag", -1)
                 return DefectResult().also {
                     it.run {
                         this.isReflectionFlag = isReflectionFlag
                         this.isBlurFlag = isBlurFlag
                         this.isPasserbyFlag = isPasserbyFlag
                         // Keeping the input text lets toString echo exactly what was received.
                         this.jsonStr = jsonStr
                     }
                 }
            } catch (e: Exception) {
                LogUtils.e("DefectResult", "fromJson err. ${e.message}")

            }
            return DefectResult()
        }
    }
}
