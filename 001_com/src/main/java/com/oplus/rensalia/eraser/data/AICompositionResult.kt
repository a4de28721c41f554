/*
 * Turns the JSON reply of a composition request into an AICompositionResult. fromJson reads the
 * top-level status fields, takes out the nested "data" object, and copies its values back to the
 * top level under camelCase keys. Crop boxes are built only when the reply's code is 0. The
 * rewritten JSON is kept in jsonStr, and toString returns it. If parsing fails, a bare result
 * carrying the caller's code is returned instead.
 */
package com.oplus.rensalia.eraser.data

import android.util.Log
import com.oplus.rensalia.core.utils.LogUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * @param code code = 0 : 成功
 * @param message 结果的简短描述
 * @param cropBoxes 裁切建议框
 */
class AICompositionResult {
    /**
     * Stays -1 unless fromJson reads a "code" from the reply.
     */
    var code = -1
    var specificCode = -1
    var message: String? = null
    var reqId: String? = null
    var jsonStr: String? = null
    /**
     * Empty until fromJson fills it, and it stays empty whenever the reply's code is not 0.
     */
    var cropBoxes: List<AICompositionDataItem> = mutableListOf()
    var rotationAngle = 0.0
    var version: String? = null
    var rotationX: Double = 0.0
    var rotationY: Double = 0.0
    var sceneCategory: Int = 0

    override fun toString(): String {
        return jsonStr ?: JSONObject().apply {
            putOpt("code", code)
            putOpt("specificCode", specificCode)
            putOpt("message", message)
        }.toString()
    }

    companion object {
        @JvmStatic
        fun fromJson(code: Int, jsonStr: String): AICompositionResult {
            return try {
                LogUtils.d("AICompositionResult", "jsonStr = $jsonStr")

                // 解析原JSON
                val metaData = JSONObject(jsonStr)
                val cpmOrigCode = metaData.optInt("code", -1)
                val cpmOrigSpecificCode = metaData.optInt("specificCode", -1)
                val cpmOrigMessage = metaData.optString("message")
                val cpmOrigReqId = metaData.optString("reqId")
                // remove returns the old value, so "data" is gone from the stored jsonStr. The as?
                // cast gives null when "data" is missing or is not an object, and every value
                // below then falls back to its default.
                val data: JSONObject? = metaData.remove("data") as? JSONObject
                val rotationAngle = data?.optDouble("rotation_angle", 0.0) ?: 0.0
                val version = data?.optString("version", "") ?: ""
                val sceneCategory = data?.optInt("scene_category", 0) ?: 0
                val perspectiveAngle = data?.optJSONObject("perspective_angle")
                Log.i(TAG, "perspective angle = $perspectiveAngle")
                val xAngle = perspectiveAngle?.optDouble("x_angle", 0.0) ?: 0.0
                val yAngle = perspectiveAngle?.optDouble("y_angle", 0.0) ?: 0.0

                val boxArr = data?.optJSONArray("crop_boxes")
                val newBoxArr = JSONArray()
                val boxList = mutableListOf<AICompositionDataItem>()
                // A non-zero code, or a missing "crop_boxes", leaves boxList empty, so "cropBoxes"
                // is written as an empty array.
                if (cpmOrigCode == 0 && boxArr != null) {
                    val len = boxArr.length()
                    Log.i(TAG, "cropArray = $len")
                    for (i in 0 until len) {
                        // The cast throws if an element is not an object. That exception sends the
                        // whole parse to the outer catch.
                        val boxInfo = boxArr[i] as JSONObject
                        val ratio = boxInfo.optString("ratio_type", "")
                        // The key is renamed in place, so the box's jsonStr and the output array
                        // both use "ratioType". For example, {"ratio_type":"a","type":[1]} becomes
                        // {"type":[1],"ratioType":"a"}.
                        boxInfo.remove("ratio_type")
                        boxInfo.put("ratioType", ratio)
                        val box = AICompositionDataItem()
                        // type
                        val arr = boxInfo.optJSONArray("type")
                        var cropType: IntArray? = null
                        if (arr != null) {
                            cropType = IntArray(arr.length()) {
                                // optInt gives 0 for an element that is not numeric.
                                arr.optInt(it)
                            }
                        }
                        // coordinates
                        val coord = boxInfo.optJSONArray("coordinates")?.run {
                            val array = DoubleArray(length())
                            for (j in array.indices) {
                                // optDouble gives NaN for an element that is not numeric.
                                array[j] = optDouble(j)
                            }
                            array
                        }
                        box.type = cropType
                        box.ratioType = ratio
                        box.coordinates = coord
                        // This is captured after the rename, so toJson returns the camelCase form.
                        box.jsonStr = boxInfo.toString()

                        newBoxArr.put(boxInfo)
                        boxList.add(box)
                    }
                }
                Log.d(TAG, "boxList size = ${boxList.size}")
                Log.d(TAG, "cropBoxJson size = ${newBoxArr.length()}")

                // These keys are written even when the code is not 0. They then hold their
                // defaults, for example "rotationX":0.0.
                metaData.put("version", version)
                metaData.put("rotationAngle", rotationAngle)
                metaData.put("cropBoxes", newBoxArr)
                metaData.put("rotationX", xAngle)
                metaData.put("rotationY", yAngle)
                metaData.put("sceneCategory", sceneCategory)

                AICompositionResult().apply {
                    this.code = cpmOrigCode
                    this.specificCode = cpmOrigSpecificCode
                    this.message = cpmOrigMessage
                    this.reqId = cpmOrigReqId
                    this.jsonStr = metaData.toString()
                    this.cropBoxes = boxList
                    this.rotationAngle = rotationAngle
                    this.version = version
                    this.rotationX = xAngle
                    this.rotationY = yAngle
                    this.sceneCategory = sceneCategory
                }
            } catch (e: Exception) {
                // This catches malformed JSON as well as the cast failure above.
                Log.e(TAG, "fromJson err = $e")
                AICompositionResult().apply {
                    this.code = code
                    // Inside apply, specificCode refers to the new object's field, which is still
                    // -1.
                    this.message = "AICompositionResult(code = $code, specificCode = $specificCode)"
                }
            }
        }

        private const val TAG = "RensaLia-AICompositionResult"
    }
}
