/*
 * Holds one entity's text and image settings and converts them to and from JSON. toString writes
 * the same keys that fromJson reads, with floats written as strings, so its output parses back
 * into an equal set of fields.
 */
package com.valberen.vfxsdk.doodleengine.span

import android.graphics.Color

import androidx.annotation.Keep

import com.valberen.vfxsdk.logger.AppLogger

import java.util.UUID

import org.json.JSONObject

/**
 *  类描述：实体的额外数据，可与JSON互相转换
 */
@Keep
data class Extra(
    val id: String = UUID.randomUUID().toString(),//创建的时候额外参数的Id唯一标识
    val text: String = "",//文字内容
    val textColor: Int = DEFAULT_TEXT_COLOR,//文字颜色
    val textSize: Float = 14f,//文字大小
    val lineMultiplier: Float = 1.55f,//行间距倍数
    var type: EntityType = EntityType.TEXT,
    val imagePath: String = "",//图片是实体的位图
    val width: Float = 0f,
    val height: Float = 0f
) {
    companion object {
        /**
         * Black with alpha 0xCC, used when the constructor or the JSON gives no textColor.
         */
        private val DEFAULT_TEXT_COLOR = Color.parseColor("#cc000000")
        /**
         * Every key except textColor is required. A missing key, or a size, multiplier, width or
         * height that is not numeric, throws inside runCatching, which logs a warning and returns
         * null. The type goes through EntityType.fromString, so an unknown type becomes TEXT.
         */
        fun fromJson(json: String): Extra? {
            return runCatching {
                val jsonObject = JSONObject(json)
                Extra(
                    jsonObject.getString("id"),
                    jsonObject.getString("text"),
                    jsonObject.optInt("textColor", DEFAULT_TEXT_COLOR),
                    jsonObject.getString("textSize").toFloat(),
                    jsonObject.getString("lineMultiplier").toFloat(),
                    EntityType.fromString(jsonObject.getString("type")),
                    jsonObject.getString("imagePath"),
                    height = jsonObject.getString("height").toFloat(),
                    width = jsonObject.getString("width").toFloat()
                )
            }.onFailure {
                AppLogger.PAINT.w("Extra", "from json error:${it.message}")
            }.getOrNull()
        }
    }

    override fun toString(): String {
        val jsonObject = JSONObject()
        jsonObject.put("id", id)
        jsonObject.put("text", text)
        jsonObject.put("textColor", textColor)
        jsonObject.put("textSize", textSize.toString())
        jsonObject.put("lineMultiplier", lineMultiplier.toString())
        // Lowercase names match the strings that EntityType.fromString accepts.
        jsonObject.put("type", type.name.lowercase())
        jsonObject.put("imagePath", imagePath)
        jsonObject.put("width", width.toString())
        jsonObject.put("height", height.toString())
        return jsonObject.toString()
    }
}
