/*
 * Image width and height, each defaulting to -1, converted to and from a JSON object with "width"
 * and "height" keys.
 */
package com.oplus.rensalia.vision.result.picture

import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

data class ImageShape(val width: Int = -1, val height: Int = -1) {

    fun toJsonObject(): JSONObject? {
        return try {
            val jsonObj = JSONObject()
            jsonObj.put("width", width)
            jsonObj.put("height", height)
            jsonObj
        } catch (jsonE: JSONException) {
            null
        }
    }

    companion object {
        /**
         * Json obj to entity.
         *
         * @param jsonObj the json obj.
         * @return the entity.
         */
        @JvmStatic
        fun fromJsonObject(jsonObj: JSONObject): ImageShape? {
            return try {
                // Both keys are required. getInt throws on a missing or non-numeric value and the
                // method returns null, so a parsed shape never takes the -1 defaults.
                val width = jsonObj.getInt("width")
                val height = jsonObj.getInt("height")
                ImageShape(width, height)
            } catch (jsonE: JSONException) {
                null
            }
        }
    }
}
