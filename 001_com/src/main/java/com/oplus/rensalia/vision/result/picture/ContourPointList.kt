/*
 * Wraps a list of ContourPoint and round-trips it through a JSON object holding one array under
 * "contourPointList". Serializing delegates each element to ContourPoint.toJsonObject. Parsing
 * delegates each array entry to ContourPoint.fromJsonObject and keeps only the non-null results.
 */
package com.oplus.rensalia.vision.result.picture

import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class ContourPointList(
    val contourPointList: ArrayList<ContourPoint> = arrayListOf(),
) {

    fun toJsonObject(): JSONObject {
        val jsonObj = JSONObject()
        try {
            val pointArray = JSONArray()
            for (i in contourPointList.indices) {
                pointArray.put(contourPointList[i].toJsonObject())
            }
            jsonObj.put("contourPointList", pointArray)
        } catch (jsonE: JSONException) {
            jsonE.printStackTrace()
        }
        // On a JSONException the object is still returned, possibly without the array.
        return jsonObj
    }

    companion object {
        /**
         * Json obj to entity.
         *
         * @param jsonObj the json obj.
         * @return the entity.
         */
        @JvmStatic
        fun fromJsonObject(jsonObj: JSONObject): ContourPointList? {
            return try {
                val contourPointList = arrayListOf<ContourPoint>()
                // optJSONArray gives null when the key is absent or not an array, so the result is
                // an empty list rather than a failure.
                val pointJsonArray = jsonObj.optJSONArray("contourPointList")
                pointJsonArray?.let {
                    for (i in 0 until it.length()) {
                        // getJSONObject throws if an entry is not an object, and the catch then
                        // discards the whole result.
                        val pointJsonObj = it.getJSONObject(i)
                        val point = ContourPoint.fromJsonObject(pointJsonObj)
                        point?.let { tmp ->
                            contourPointList.add(tmp)
                        }
                    }
                }
                return ContourPointList(contourPointList)
            } catch (jsonE: JSONException) {
                null
            }
        }
    }
}
