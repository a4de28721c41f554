/*
 * Holds a box as float x and y plus integer w and h, and converts it to and from a JSONObject
 * keyed "x", "y", "w" and "h". Both directions return null instead of throwing when a
 * JSONException occurs.
 */
package com.oplus.rensalia.vision.result.picture

import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

data class MattingBoxInfo(val x: Float = 0f,
                          val y: Float = 0f,
                          val w: Int = 0,
                          val h: Int = 0) {
    fun toJsonObject(): JSONObject? {
        return try {
            JSONObject().apply {
                put("x", x)
                put("y", y)
                put("w", w)
                put("h", h)
            }
        } catch (e: JSONException) {
            null
        }
    }

    companion object {
        @JvmStatic
        fun fromJsonObject(jsonObj: JSONObject?): MattingBoxInfo? {
            if (jsonObj == null) {
                return null
            }
            try {
                // The get* calls throw JSONException for a missing key, so a box lacking any of
                // the four values is rejected as a whole with null rather than given defaults.
                val x = jsonObj.getDouble("x").toFloat()
                val y = jsonObj.getDouble("y").toFloat()
                val w = jsonObj.getInt("w")
                val h = jsonObj.getInt("h")
                return MattingBoxInfo(x, y, w, h)
            } catch (e: JSONException) {
                return null
            }
        }
    }
}
