/*
 * Parses the "objectInfoList" array of the slot's JSON into ObjectInfo entries. Each entry holds
 * an id, a box made of two corner points and a confidence, and a superCls number.
 */
package com.oplus.rensalia.vision.slot.picture

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.vision.result.picture.BoxInfo
import com.oplus.rensalia.vision.result.picture.ObjectInfo
import com.oplus.rensalia.vision.result.picture.PointInfo
import org.json.JSONObject

class ObjectOutputSlot(aiContext: AiContext) : AiObject(aiContext) {

    fun getResult(): List<ObjectInfo>? {
        val jsonResult = getJsonResult()
        if (jsonResult == null) {
            return null
        }
        // Every field is read with a strict getter, so one missing or mistyped key in any entry
        // makes the whole result null instead of a partial list.
        return try {
            val objectList = ArrayList<ObjectInfo>()
            val jsonArray = JSONObject(jsonResult).getJSONArray("objectInfoList")
            val count = jsonArray.length()
            for (idx in 0..<count) {
                val jsonObject = jsonArray.getJSONObject(idx)
                val objectId = jsonObject.getInt("objectId")
                val bbox = jsonObject.getJSONObject("bbox")
                val p1 = bbox.getJSONObject("p1")
                val point1 = with(p1) {
                    // Coordinates and confidence are read as doubles and narrowed to Float.
                    PointInfo(getDouble("x").toFloat(), getDouble("y").toFloat())
                }
                val p2 = bbox.getJSONObject("p2")
                val point2 = with(p2) {
                    PointInfo(getDouble("x").toFloat(), getDouble("y").toFloat())
                }
                val boxInfo = BoxInfo(point1, point2, bbox.getDouble("conf").toFloat())
                val superCls = jsonObject.getInt("superCls")
                val objectInfo = ObjectInfo(objectId, boxInfo, superCls)
                objectList.add(objectInfo)
            }
            objectList
        } catch (e: Exception) {
            null
        }
    }
}
