/*
 * Turns the JSON reply of an auto-correction request into an AutoCorrectionResult. It takes the
 * same steps as AICompositionResult.fromJson, but there are no crop boxes. fromJson keeps the
 * status fields, removes "data", and writes the version, perspective x/y angles, rotation angle
 * and scene category back at the top level. The rewritten JSON becomes jsonStr, and toString
 * returns it. Any exception gives a result carrying the caller's code.
 */
package com.oplus.rensalia.eraser.data

import android.util.Log
import com.oplus.rensalia.core.utils.LogUtils
import org.json.JSONObject

class AutoCorrectionResult {
    /**
     * Stays -1 unless fromJson reads a "code" from the reply.
     */
    var code = -1
    var specificCode = -1
    var message: String? = null
    var reqId: String? = null
    var jsonStr: String? = null
    var version: String? = null
    var rotationX: Double = 0.0
    var rotationY: Double = 0.0
    /**
     * Holds the reply's "rotation_angle", so this is the in-plane rotation, not a third
     * perspective angle.
     */
    var rotationZ: Double = 0.0
    var sceneCategory: Int = 0

    override fun toString(): String {
        return jsonStr ?: JSONObject().apply {
            putOpt("code", code)
            putOpt("specificCode", specificCode)
            putOpt("message", message)
        }.toString()
    }

    companion object {
        private const val TAG = "RensaLia-AutoCorrectionResult"

        @JvmStatic
        fun fromJson(code: Int, jsonStr: String): AutoCorrectionResult {
            return try {
                LogUtils.d("AutoCorrectionResult", "jsonStr = $jsonStr")
                // 解析原JSON
                val metaData = JSONObject(jsonStr)
                val cpmOrigCode = metaData.optInt("code", -1)
                val cpmOrigSpecificCode = metaData.optInt("specificCode", -1)
                val cpmOrigMessage = metaData.optString("message")
                val cpmOrigReqId = metaData.optString("reqId")
                // The cast gives null when "data" is missing or is not an object. Removing it also
                // drops "data" from the stored jsonStr.
                val data: JSONObject? = metaData.remove("data") as? JSONObject

                val version = data?.optString("version", "") ?: ""
                val rotationAngle = data?.optDouble("rotation_angle", 0.0) ?: 0.0
                val sceneCategory = data?.optInt("scene_category", 0) ?: 0
                val perspectiveAngle = data?.optJSONObject("perspective_angle")
                Log.d(TAG, "perspective angle = $perspectiveAngle")
                // Both angles stay 0.0 when "perspective_angle" is absent or is not an object.
                var xAngle = 0.0
                var yAngle = 0.0
                perspectiveAngle?.let {
                    xAngle = it.optDouble("x_angle", 0.0)
                    yAngle = it.optDouble("y_angle", 0.0)
                }

                metaData.put("version", version)
                metaData.put("rotationX", xAngle)
                metaData.put("rotationY", yAngle)
                // The source key is "rotation_angle", but it is stored here as "rotationZ". A
                // reply with "rotation_angle":3.5 yields "rotationZ":3.5.
                metaData.put("rotationZ", rotationAngle)
                metaData.put("sceneCategory", sceneCategory)

                AutoCorrectionResult().apply {
                    this.code = cpmOrigCode
                    this.specificCode = cpmOrigSpecificCode
                    this.message = cpmOrigMessage
                    this.reqId = cpmOrigReqId
                    this.jsonStr = metaData.toString()
                    this.version = version
                    this.rotationX = xAngle
                    this.rotationY = yAngle
                    this.rotationZ = rotationAngle
                    this.sceneCategory = sceneCategory
                }
            } catch (e: Exception) {
                // This is reached on malformed JSON, for example when jsonStr is not an object.
                Log.e(TAG, "fromJson err. ${e.message}")
                AutoCorrectionResult().apply {
                    this.code = code
                    // specificCode here is the new object's field, which is still -1. The prefix
                    // text differs from the class name.
                    this.message = "ImageCorrectionResult(code = $code, specificCode = $specificCode)"
                }
            }
        }
    }
}
