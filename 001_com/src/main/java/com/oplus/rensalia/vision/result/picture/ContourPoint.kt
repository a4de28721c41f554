/*
 * An integer x/y point that converts to and from a JSON object keyed "x" and "y". Each direction
 * returns null instead of throwing when org.json raises JSONException, which lets list parsers
 * skip bad entries.
 */
package com.oplus.rensalia.vision.result.picture

import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

data class ContourPoint(val x: Int, val y: Int) {

    fun toJsonObject(): JSONObject? {
        return try {
            val jsonObj = JSONObject()
            jsonObj.put("x", x)
            jsonObj.put("y", y)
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
        fun fromJsonObject(jsonObj: JSONObject): ContourPoint? {
            return try {
                // getInt throws on a missing or non-numeric key, and the catch turns that into
                // null.
                val x = jsonObj.getInt("x")
                val y = jsonObj.getInt("y")
                ContourPoint(x, y)
            } catch (jsonE: JSONException) {
                null
            }
        }
    }
}
