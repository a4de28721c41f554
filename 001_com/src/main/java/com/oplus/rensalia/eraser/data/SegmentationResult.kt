/*
 * Parses a segmentation JSON reply into a SegmentationResult that holds the top-level code,
 * specificCode and message. It also holds a SegmentData built from the nested data object's ids
 * and en and cn tag arrays. Any exception while parsing yields a fallback that carries only the
 * caller's code. toString prefers the stored input string.
 */
package com.oplus.rensalia.eraser.data

import android.graphics.Bitmap

import com.oplus.rensalia.core.utils.LogUtils2

import org.json.JSONArray
import org.json.JSONObject

/**
 * 图像分割结果类
 *
 * 该类封装了图像分割操作的结果信息，包括状态码、错误信息和分割数据等。
 * 支持从 JSON 字符串创建实例，并提供了获取各项结果值的方法。
 */
class SegmentationResult {
    /**
     * 操作结果状态码
     */
    var code: Int = -1

    /**
     * 结果的具体状态码信息
     */
    var specificCode: Int = -1

    /**
     * 操作结果描述信息，成功或失败的具体描述
     */
    var msg: String? = null

    /**
     * 原始 JSON 字符串数据
     */
    var jsonStr: String? = null

    /**
     * 分割后的图片位图（可选）
     */
    var bitmap: Bitmap? = null

    /**
     * 分割数据
     */
    var data: SegmentData? = null

    /**
     * 返回此对象的字符串表示
     *
     * @return 如果原始 JSON 字符串存在则返回该字符串，否则返回默认格式的结果描述
     */
    override fun toString(): String {
        return jsonStr ?: "SegmentationResult(code = $code)"
    }

    companion object {
        @JvmStatic
        fun fromJson(code: Int, jsonStr: String): SegmentationResult {
            // The caller's code is used only by the catch branch; a successful parse takes code
            // from the JSON instead.
            return try {
                LogUtils2.d("SegmentationResult", "jsonStr = $jsonStr")
                val json = JSONObject(jsonStr)
                // A missing code or specificCode defaults to -1, the same as the field defaults.
                val resultCode = json.optInt("code", -1)
                val specificCode = json.optInt("specificCode", -1)
                // org.json returns an empty string, not null, when message is absent.
                val msg = json.optString("message")
                val dataJson = json.optJSONObject("data")
                val idsArray: JSONArray? = dataJson?.optJSONArray("ids")
                var ids: List<Int>? = null
                if (idsArray != null) {
                    val length = idsArray.length()
                    val list = ArrayList<Int>(length)
                    for (index in 0 until length) {
                        // The cast requires each element to be an Int; anything else throws and
                        // lands in the catch branch, which discards the whole parse.
                        list.add(idsArray.get(index) as Int)
                    }
                    ids = list
                }
                // With no data object, tagsJson and both tag lists below stay null.
                val tagsJson = dataJson?.optJSONObject("tags")
                val enArray: JSONArray? = tagsJson?.optJSONArray("en")
                var en: List<String>? = null
                if (enArray != null) {
                    val length = enArray.length()
                    val list = ArrayList<String>(length)
                    for (index in 0 until length) {
                        list.add(enArray.get(index) as String)
                    }
                    en = list
                }
                val cnArray: JSONArray? = tagsJson?.optJSONArray("cn")
                var cn: List<String>? = null
                if (cnArray != null) {
                    val length = cnArray.length()
                    val list = ArrayList<String>(length)
                    for (index in 0 until length) {
                        list.add(cnArray.get(index) as String)
                    }
                    cn = list
                }
                val segmentData = SegmentData(ids, SegmentTags(en, cn))
                // Stores the data object re-serialized, not the original substring; this is what
                // SegmentData.toJson returns, and it is null when data is absent.
                segmentData.jsonStr = dataJson?.toString()
                SegmentationResult().also {
                    it.code = resultCode
                    it.specificCode = specificCode
                    it.msg = msg
                    it.jsonStr = jsonStr
                    it.data = segmentData
                }
            } catch (e: Exception) {
                LogUtils2.e("SegmentationResult", "fromJson err. ${e.message}")
                // The fallback keeps jsonStr and data null and specificCode -1, and msg gets the
                // same text toString then produces; for example, code 5 gives
                // SegmentationResult(code = 5).
                SegmentationResult().also {
                    it.code = code
                    it.msg = "SegmentationResult(code = ${it.code})"
                }
            }
        }
    }
}
