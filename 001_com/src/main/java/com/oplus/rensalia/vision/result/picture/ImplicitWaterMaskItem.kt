/*
 * Five mutable string fields, an input text plus position and size, round-tripped through JSON.
 * fromJson parses a JSON string, and on any error it logs and returns null. toJson builds the
 * object with the same keys, and toString renders that object.
 */
package com.oplus.rensalia.vision.result.picture

import com.oplus.rensalia.core.utils.LogUtils2
import org.json.JSONException
import org.json.JSONObject

class ImplicitWaterMaskItem (
        var input_text: String,
        var x: String,
        var y: String,
        var width: String,
        var height: String
    ) {
    companion object {
        /**
         * Null input returns null without logging.
         */
        fun fromJson(jsonString: String?): ImplicitWaterMaskItem? {
            if (jsonString == null) {
                return null
            }
            try {
                val jsonObject = JSONObject(jsonString)
                val inputText = jsonObject.getString("input_text")
                val x = jsonObject.getString("x")
                val y = jsonObject.getString("y")
                val width = jsonObject.getString("width")
                val height = jsonObject.getString("height")
                return ImplicitWaterMaskItem(inputText, x, y, width, height)
            } catch (e: Exception) {
                // The log line includes the raw input string and the exception message, which
                // helps trace malformed payloads.
                LogUtils2.error("ImplicitWaterMaskItem", "fromJson err. $jsonString ${e.message}")
                return null;
            }
        }
    }
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("input_text", input_text)
        jsonObject.put("x", x)
        jsonObject.put("y", y)
        jsonObject.put("width", width)
        jsonObject.put("height", height)
        return jsonObject
    }

    override fun toString(): String {
        try {
            return this.toJson().toString(0)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // A JSONException from toJson is printed and yields an empty string instead of propagating
        // to the caller.
        return ""
    }
}
