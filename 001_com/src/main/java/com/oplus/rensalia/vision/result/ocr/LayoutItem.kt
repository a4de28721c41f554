/*
 * Mutable holder for one layout element: an integer box type, a confidence and two coordinate
 * lists, bbox and fillBbox. toJson writes all four fields under the same keys that fromJson reads,
 * so a serialized item can be parsed back. toString returns that JSON text, or an empty string if
 * serialization fails. fromJson returns null for null input or when boxType or conf is missing or
 * malformed, logging the input, while absent coordinate arrays just leave the lists empty.
 */
package com.oplus.rensalia.vision.result.ocr

import com.oplus.rensalia.core.utils.LogUtils
import java.math.BigDecimal
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 布局项数据类
 *
 * 用于存储和管理布局元素的信息，包括类型、置信度及边界框信息。
 *
 * @property boxType 布局类型，特定数值表示不同的布局元素
 * @property conf 置信度，表示该布局项的置信程度
 * @property bbox 边界框坐标，表示元素的位置和尺寸
 * @property fillBbox 填充框坐标，表示填充区域的边界框
 */
class LayoutItem {
    /**
     * 布局类型，特定数值表示不同的布局元素
     *
     * @return 布局类型的整数值
     */
    var boxType: Int = 0

    /**
     * 置信度，表示该布局项的置信程度
     *
     * @return 置信度值
     */
    var conf: Float = 0F

    /**
     * 边界框坐标，表示元素的位置和尺寸
     *
     * @return 包含边界框坐标的列表
     */
    var bbox: MutableList<Float> = mutableListOf()

    /**
     * 填充框坐标，表示填充区域的边界框
     *
     * @return 包含填充框坐标的列表
     */
    var fillBbox: MutableList<Float> = mutableListOf()

    /**
     * 将当前对象转换为JSON对象。
     *
     * 此方法将对象的boxType、conf、bbox和fillBbox属性转换为JSON格式。
     * 坐标列表会被转换为JSON数组格式。
     *
     * @return 表示当前布局项的JSON对象
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("boxType", boxType)
            put("conf", conf)
            val bboxArray = JSONArray()
            bbox.forEach {
                bboxArray.put(it)
            }
            put("bbox", bboxArray)
            val fillBboxArray = JSONArray()
            fillBbox.forEach {
                fillBboxArray.put(it)
            }
            put("fillBbox", fillBboxArray)
        }
    }

    /**
     * 返回当前布局项的JSON格式字符串表示
     *
     * @return 当前对象的JSON格式字符串
     */
    override fun toString(): String {
        return try {
            toJson().toString(0)
        } catch (e: JSONException) {
            // A JSONException is swallowed here and turned into an empty string, so callers of
            // toString never see it.
            e.printStackTrace()
            ""
        }
    }

    /**
     * 伴生对象，包含静态方法
     */
    companion object {
        private const val TAG = "LayoutItem"

        /**
         * 从JSON字符串解析对象
         *
         * 此方法将输入的JSON字符串解析为布局项对象。
         *
         * @param jsonString JSON格式的字符串，包含对象的属性信息
         * @return 解析后的对象，如果解析失败则返回null
         */
        fun fromJson(jsonString: String?): LayoutItem? {
            // Null input returns null without logging, unlike the parse failures handled below.
            if (jsonString == null) {
                return null
            }

            return try {
                val layoutItem = LayoutItem()
                val root = JSONObject(jsonString)

                // boxType and conf are required; getInt and getDouble throw when either key is
                // absent, and the catch then returns null.
                layoutItem.boxType = root.getInt("boxType")
                // conf passes through BigDecimal.valueOf, which uses the double's decimal string
                // form, before narrowing to Float; for example 0.95 ends up as the Float nearest
                // 0.95.
                layoutItem.conf = BigDecimal.valueOf(root.getDouble("conf")).toFloat()

                // bbox is optional: optJSONArray gives null when the key is missing or not an
                // array, and the list then stays empty. An entry that is not a number still throws
                // and fails the whole parse.
                val bboxArray = root.optJSONArray("bbox")
                bboxArray?.let { array ->
                    (0 until array.length()).forEach { i ->
                        layoutItem.bbox.add(BigDecimal.valueOf(array.getDouble(i)).toFloat())
                    }
                }

                // fillBbox follows the same rules as bbox, filling its own list independently.
                val fillBboxArray = root.optJSONArray("fillBbox")
                fillBboxArray?.let { array ->
                    (0 until array.length()).forEach { i ->
                        layoutItem.fillBbox.add(BigDecimal.valueOf(array.getDouble(i)).toFloat())
                    }
                }

                layoutItem
            } catch (e: Exception) {
                // The log line carries the full input string and the exception message, so large
                // payloads appear in the log as is.
                LogUtils.e(TAG, "fromJson err. $jsonString ${e.message}")
                null
            }
        }
    }
}
