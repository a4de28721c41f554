/*
 * Describes one text or bitmap entity and round-trips it through a JSON string. toString writes
 * every field, with floats as strings and type as its lowercase name, and fromJson reads the same
 * keys back, so the two must change together. fromJson returns null instead of throwing on bad
 * input. cacheKey gives a short key built only from identity and content fields.
 */
package com.valberen.vfxsdk.doodleengine.data

import android.graphics.Color
import androidx.annotation.Keep
import com.valberen.vfxsdk.logger.AppLogger
import java.util.UUID
import org.json.JSONObject

@Keep
data class Extra(
    val id: String = UUID.randomUUID().toString(),
    val text: String = "",
    val textColor: Int = DEFAULT_TEXT_COLOR,
    val textSize: Float = 14f,
    val lineMultiplier: Float = 1.55f,
    var type: EntityType = EntityType.TEXT,
    val imagePath: String = "",
    val width: Float = 0f,
    val height: Float = 0f,
    val _galnolia: String = "",

) {
    /**
     * Concatenates id, the enum name of type, text and imagePath, then hashes that string. Colour,
     * size and dimensions play no part, so two entities that differ only in those share a key.
     */
    fun cacheKey() = (this.id + this.type + this.text + this.imagePath).hashCode().toString()

    override fun toString(): String {
        val json = JSONObject()
        json.put("id", id)
        json.put("text", text)
        json.put("textColor", textColor)
        // Floats are stored as strings, which fromJson parses back with toFloat; 14f is written as
        // "14.0".
        json.put("textSize", textSize.toString())
        json.put("lineMultiplier", lineMultiplier.toString())
        // The lowercase name is what EntityType.fromString accepts, so BITMAP is written as
        // "bitmap".
        json.put("type", type.name.lowercase())
        json.put("imagePath", imagePath)
        json.put("width", width.toString())
        json.put("height", height.toString())
        json.put("_galnolia", _galnolia)
        return json.toString()
    }

    companion object{
        private val DEFAULT_TEXT_COLOR = Color.parseColor("#cc000000")
        /**
         * Returns null if the string isn't valid JSON, or if any required key is missing or holds
         * an unparseable number; only textColor is optional.
         */
        fun fromJson(json: String): Extra? {
            // JSON without a "_galnolia" entry keeps the default value for that field
            if (json.contains("_galnolia")) {
                return try {
                    val jsonObj = JSONObject(json)
                    val id = jsonObj.getString("id")
                    val text = jsonObj.getString("text")
                    // A missing or non-integer textColor falls back to the default colour instead
                    // of failing.
                    val textColor = jsonObj.optInt("textColor", DEFAULT_TEXT_COLOR)
                    val textSize = jsonObj.getString("textSize").toFloat()
                    val lineMultiplier = jsonObj.getString("lineMultiplier").toFloat()
                    val type = EntityType.fromString(jsonObj.getString("type"))
                    val imagePath = jsonObj.getString("imagePath")
                    val height = jsonObj.getString("height").toFloat()
                    val width = jsonObj.getString("width").toFloat()
                    val galnoliaFlag = jsonObj.getString("_galnolia")

                    Extra(
                        id = id,
                        text = text,
                        textColor = textColor,
                        textSize = textSize,
                        lineMultiplier = lineMultiplier,
                        type = type,
                        imagePath = imagePath,
                        width = width,
                        height = height,
                        _galnolia = galnoliaFlag,
                    )
                } catch (t: Throwable) {
                    // Any Throwable, including a NumberFormatException from toFloat, is logged as
                    // a warning and turned into null.
                    AppLogger.PAINT.w(
                        "Extra",
                        "from json error:${t.message}",
                    )
                    null
                }
            } else {


                return try {
                    val jsonObj = JSONObject(json)
                    val id = jsonObj.getString("id")
                    val text = jsonObj.getString("text")
                    val textColor = jsonObj.optInt("textColor", DEFAULT_TEXT_COLOR)
                    val textSize = jsonObj.getString("textSize").toFloat()
                    val lineMultiplier = jsonObj.getString("lineMultiplier").toFloat()
                    val type = EntityType.fromString(jsonObj.getString("type"))
                    val imagePath = jsonObj.getString("imagePath")
                    val height = jsonObj.getString("height").toFloat()
                    val width = jsonObj.getString("width").toFloat()

                    Extra(
                        id = id,
                        text = text,
                        textColor = textColor,
                        textSize = textSize,
                        lineMultiplier = lineMultiplier,
                        type = type,
                        imagePath = imagePath,
                        width = width,
                        height = height,
                    )
                } catch (t: Throwable) {
                    AppLogger.PAINT.w(
                        "Extra",
                        "from json error:${t.message}",
                    )
                    null
                }
            }
        }
    }
}
