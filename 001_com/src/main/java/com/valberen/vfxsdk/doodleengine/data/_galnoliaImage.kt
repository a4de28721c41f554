/*
 * Holds one image element's position, size, rotation angle and three string fields, each paired
 * with a length count, and converts it to and from JSON whose values are all strings. toString
 * writes every field, and fromJson reads each back with getString and parses the numbers, so both
 * must use the same key names, including the capitalized TagLength and Tag.
 */
package com.valberen.vfxsdk.doodleengine.data

import androidx.annotation.Keep
import com.valberen.vfxsdk.logger.AppLogger
import org.json.JSONObject

@Keep
data class _galnoliaImage constructor(
    val left: Float = 0f,
    val top: Float = 0f,
    val width: Float = 0f,
    val height: Float = 0f,

    val pathLength: Int = 0,
    val pathBuffer: String = "",

    val angle: Float = 0f,

    val entPathLength: Int = 0,
    val entPath: String = "",
    val TagLength: Int = 0,
    val Tag: String = "",
) {

    /**
     * Because this override replaces the data-class text, string templates and logging of this
     * object produce the JSON form.
     */
    override fun toString(): String {
        return try {
            val object_ = JSONObject()
            // Numbers are stored as their text, so left = 12.5f is written as "12.5" and fromJson
            // parses it back to 12.5f.
            object_.put("left", this.left.toString())
            object_.put("top", this.top.toString())
            object_.put("width", this.width.toString())
            object_.put("height", this.height.toString())
            // Each length count is written exactly as held, with nothing checking it against its
            // string.
            object_.put("pathLength", this.pathLength.toString())
            object_.put("pathBuffer", this.pathBuffer)

            object_.put("angle", this.angle.toString())

            object_.put("entPathLength", this.entPathLength.toString())
            object_.put("entPath", this.entPath)
            object_.put("TagLength", this.TagLength.toString())
            object_.put("Tag", this.Tag)

            object_.toString()
        } catch (throwable: Throwable) {
            throw throwable
        }
    }

    companion object {
        // Returns null and logs a warning when the JSON cannot be parsed.
        fun fromJson(json: String): _galnoliaImage? {
            return try {
                val jsonObject = JSONObject(json)
                // getString throws when a key is missing, and toFloat or toInt throws on text like
                // "abc"; either ends in the catch below.
                val left = jsonObject.getString("left").toFloat()
                val top = jsonObject.getString("top").toFloat()
                val width = jsonObject.getString("width").toFloat()
                val height = jsonObject.getString("height").toFloat()
                val pathLength = jsonObject.getString("pathLength").toInt()
                val pathBuffer = jsonObject.getString("pathBuffer")

                val angle = jsonObject.getString("angle").toFloat()

                val entPathLength = jsonObject.getString("entPathLength").toInt()
                val entPath = jsonObject.getString("entPath")

                // Keys are case-sensitive, so these must match the "TagLength" and "Tag" written
                // by toString.
                val tagLength = jsonObject.getString("TagLength").toInt()
                val tag = jsonObject.getString("Tag")

                _galnoliaImage(
                    left = left,
                    top = top,
                    width = width,
                    height = height,
                    pathLength = pathLength,
                    pathBuffer = pathBuffer,
                    angle = angle,
                    entPathLength = entPathLength,
                    entPath = entPath,
                    TagLength = tagLength,
                    Tag = tag
                )
            } catch (throwable: Throwable) {
                // Every Throwable is caught, so one bad field drops the whole object to null
                // instead of keeping the fields that parsed.
                AppLogger.PAINT.w("_galnoliaImage", "from json error:" + throwable.message)
                null
            }
        }
    }

}
