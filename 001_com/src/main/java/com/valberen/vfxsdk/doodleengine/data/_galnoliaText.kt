/*
 * Holds one positioned text item's values and round-trips them through a JSON string. toString
 * writes each field as a string-valued JSON entry, and fromJson reads the same keys back and
 * parses each string to its field's type. The two methods must keep matching key names and value
 * forms, because fromJson fails on any missing key or unparsable number.
 */
package com.valberen.vfxsdk.doodleengine.data

import androidx.annotation.Keep
import com.valberen.vfxsdk.logger.AppLogger
import org.json.JSONObject

@Keep
data class _galnoliaText(
    val textColor: Int = 0,
    val left: Float = 0f,
    val top: Float = 0f,
    val width:Float = 0f,
    val height: Float = 0f,

    val angle: Float = 0f,
    val Format: Int = 0,
    val textSize: Float = 0f,
    val length: Int = 0,
    val textBytes: String = "",

    val BgColor: Int = 0,
    val IsRichText: Short = 0,
    val stylesLength: Int = 0,
    val stylesBytes: String = "",
    val titleLength: Int = 0,

    val titleBytes: String = ""
) {
    override fun toString(
    ): String {
        val jsonObj = JSONObject()
        // Numbers are stored in their string form rather than as JSON numbers, so fromJson reads
        // each one with getString and converts it. For example, left 1.5f is written as "1.5".
        jsonObj.put("textColor", this.textColor.toString())
        jsonObj.put("left", this.left.toString())
        jsonObj.put("top", this.top.toString())
        jsonObj.put("width", this.width.toString())
        jsonObj.put("height", this.height.toString())

        jsonObj.put("angle", this.angle.toString())
        jsonObj.put("Format", this.Format.toString())
        jsonObj.put("textSize", this.textSize.toString())
        jsonObj.put("length", this.length.toString())
        jsonObj.put("textBytes", this.textBytes)

        jsonObj.put("BgColor", this.BgColor.toString())
        jsonObj.put("IsRichText", this.IsRichText.toString())
        jsonObj.put("stylesLength", this.stylesLength.toString())
        jsonObj.put("stylesBytes", this.stylesBytes)
        jsonObj.put("titleLength", this.titleLength.toString())

        jsonObj.put("titleBytes", this.titleBytes)
        // Because toString is overridden, logging or interpolating an instance yields this JSON
        // instead of the data-class default.
        return jsonObj.toString()
    }

    companion object {

        fun fromJson(json: String): _galnoliaText? {
            // Malformed JSON, a missing key, or text such as "abc" in a numeric field is caught
            // and logged as a warning, and null is returned instead of an exception.
            return try {
                val jsonObj = JSONObject(json)
                _galnoliaText(
                    jsonObj.getString("textColor").toInt(),
                    jsonObj.getString("left").toFloat(),
                    jsonObj.getString("top").toFloat(),
                    jsonObj.getString("width").toFloat(),
                    jsonObj.getString("height").toFloat(),

                    jsonObj.getString("angle").toFloat(),
                    jsonObj.getString("Format").toInt(),
                    jsonObj.getString("textSize").toFloat(),
                    jsonObj.getString("length").toInt(),
                    jsonObj.getString("textBytes"),

                    jsonObj.getString("BgColor").toInt(),
                    jsonObj.getString("IsRichText").toShort(),
                    jsonObj.getString("stylesLength").toInt(),
                    jsonObj.getString("stylesBytes"),
                    jsonObj.getString("titleLength").toInt(),

                    jsonObj.getString("titleBytes"),
                )
            } catch (e: Throwable) {
                AppLogger.PAINT.w("_galnoliaText", "from json error:${e.message}")
                null
            }
        }
    }
}
