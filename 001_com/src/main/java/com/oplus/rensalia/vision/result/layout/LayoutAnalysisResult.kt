/*
 * Parses a layout-analysis JSON payload into BoxItem entries while keeping the original string,
 * which toJson and toString hand back unchanged. Instances come only from fromJson, since the
 * constructor is private. Any missing key, wrong type or malformed text makes fromJson print the
 * stack trace and return null rather than a partly filled result.
 */
package com.oplus.rensalia.vision.result.layout

import android.graphics.RectF
import org.json.JSONException
import org.json.JSONObject

/**
 * 布局分析结果类
 *
 * 用于封装图像布局分析的结果，包含JSON格式的原始数据和解析后的区域列表。
 *
 * @property jsonStr 原始JSON格式的字符串数据，包含完整的布局分析结果
 * @property groupRects 布局区域列表，包含解析后的所有区域信息
 * @see BoxItem
 */
class LayoutAnalysisResult private constructor(
    val jsonStr: String,
    var groupRects: List<BoxItem>?
) {
    /**
     * 将当前结果转换为JSON对象
     *
     * @return 构建好的JSONObject实例
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject = JSONObject(jsonStr)

    /**
     * 返回原始JSON字符串表示
     *
     * @return JSON格式的字符串
     */
    override fun toString(): String {
        return jsonStr
    }

    /**
     * 伴生对象，包含静态方法
     */
    companion object {
        /**
         * 从JSON字符串创建LayoutAnalysisResult实例
         *
         * @param jsonString 包含布局分析数据的JSON字符串
         * @return 成功返回LayoutAnalysisResult实例，失败返回null
         */
        fun fromJson(jsonString: String): LayoutAnalysisResult? {
            // One try covers the whole parse, so a single bad item drops the entire result instead
            // of skipping that item.
            return try {
                val root = JSONObject(jsonString)
                // The root must hold a "result" array; an empty array gives a result with an empty
                // list, not null.
                val resultArray = root.getJSONArray("result")
                // The list is sized up front and filled by index, so item order matches the JSON
                // order.
                val rects = MutableList<BoxItem>(resultArray.length()) { index ->
                    val item = resultArray.getJSONObject(index)
                    val labelId = item.getInt("labelId")
                    // rect is read by position as left, top, right, bottom and narrowed from
                    // double to Float; fewer than four entries throws, while extra entries are
                    // ignored.
                    val rectJson = item.getJSONArray("rect")
                    val left = rectJson.getDouble(0).toFloat()
                    val top = rectJson.getDouble(1).toFloat()
                    val right = rectJson.getDouble(2).toFloat()
                    val bottom = rectJson.getDouble(3).toFloat()
                    val rect = RectF(left, top, right, bottom)
                    // area, height and width are copied as given, not computed from the rect, so
                    // nothing here keeps them consistent with it.
                    val area = item.getDouble("area")
                    val filterIf = item.getBoolean("filterIf")
                    val subIdsJson = item.getJSONArray("subBoxIds")
                    val subBoxIds = MutableList(subIdsJson.length()) { subIndex ->
                        subIdsJson.getInt(subIndex)
                    }
                    val score = item.getDouble("score")
                    val height = item.getDouble("height")
                    val width = item.getDouble("width")
                    BoxItem(labelId, rect, area, filterIf, subBoxIds, score, height, width)
                }
                // The input string is stored as received, not re-serialized, so toString returns
                // exactly what was parsed.
                LayoutAnalysisResult(jsonString, rects)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
