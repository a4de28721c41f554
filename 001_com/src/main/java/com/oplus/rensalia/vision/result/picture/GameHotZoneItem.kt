/*
 * Parses one labelled, scored rectangle from JSON: "labelId", "text", "score", and a four-number
 * "bbox" read as left, top, right, bottom. Any failure, including a missing key or a bbox array
 * with fewer than four entries, yields null.
 */
package com.oplus.rensalia.vision.result.picture

import android.graphics.RectF
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONObject

data class GameHotZoneItem(
    val type: Int,
    val name: String,
    val score: Float,
    val rect: RectF
) {
    companion object {
        @JvmStatic
        fun fromJsonObject(jsonObj: JSONObject?): GameHotZoneItem? {
            // A null input returns null without entering the try.
            return if (jsonObj == null) null
            else try {
                val key: Int = jsonObj.getInt("labelId")
                val name: String = jsonObj.getString("text")
                // Each double is passed through BigDecimal before it is narrowed to Float.
                val score: Float = jsonObj.getDouble("score").toBigDecimal().toFloat()
                val bboxArray: JSONArray = jsonObj.getJSONArray("bbox")
                val left: Float = bboxArray.getDouble(0).toBigDecimal().toFloat()
                val top: Float = bboxArray.getDouble(1).toBigDecimal().toFloat()
                val right: Float = bboxArray.getDouble(2).toBigDecimal().toFloat()
                val bottom: Float = bboxArray.getDouble(3).toBigDecimal().toFloat()
                // RectF keeps the values as given, and nothing checks that left is below right or
                // top below bottom.
                val rectF = RectF(left, top, right, bottom)
                GameHotZoneItem(key, name, score, rectF)
            } catch (e: Exception) {
                return null
            }
        }
    }
}
