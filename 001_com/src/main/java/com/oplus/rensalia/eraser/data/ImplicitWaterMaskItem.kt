/*
 * Holds one region as five strings and converts it to and from a JSONObject. fromJson returns null
 * instead of throwing.
 */
package com.oplus.rensalia.eraser.data

import com.oplus.rensalia.core.utils.LogUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 隐水印区域
 */
class ImplicitWaterMaskItem(
    var input_text: String,
    var x: String,
    var y: String,
    var width: String,
    var height: String
) {
    companion object{
        fun fromJson(jsonStr: String?): ImplicitWaterMaskItem? {
            // A null input returns null before any parsing.
            jsonStr?:return null
            try {
                // getString throws when a key is missing or its value is null, so any such field
                // makes the whole item null rather than partly filled. Numeric values are accepted
                // and turned into strings.
                val jObject = JSONObject(jsonStr)
                val input_text = jObject.getString("input_text")
                val x = jObject.getString("")
                val y = jObject.getString("")
                val width = jObject.getString("width")
                val height = jObject.getString("height")
                return ImplicitWaterMaskItem(input_text, x, y, width, height)
            }catch ( e: Exception) {
                LogUtils.e(
                    "ImplicitWaterMaskItem",
                    "fromJson err. $jsonStr ${e.message}"
                )
            }
            return null
        }
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
      // put throws JSONException only for invalid names or values, which is why toJson declares
      // it.
      val json =  JSONObject().apply {
            put("input_text", input_text)
            put("", x)
            put("", y)
            put("width", width)
            put("height", height)
        }
        return json
    }

    override fun toString(): String {
        try {
            // If building or printing the JSON throws JSONException, the stack trace is printed
            // and an empty string is returned.
            return toJson().toString(0)
        }catch (e: JSONException) {
            e.printStackTrace()
        }
        return ""
    }

}
