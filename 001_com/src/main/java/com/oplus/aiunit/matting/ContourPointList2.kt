/*
 * Holds one list of integer contour points and parses it from JSON with a lenient parser. Points
 * that cannot be read are dropped rather than failing the whole parse.
 */
package com.oplus.aiunit.matting

import com.oplus.rensalia.matting.*
import org.json.JSONException
import org.json.JSONObject

data class ContourPointList2(
    /**
     * 主体图片的轮廓点坐标
     */
    val contourPointList: ArrayList<ContourPoint> = arrayListOf()
) {
    override fun toString(): String = "ContourPointList(contourPointList=$contourPointList)"

    object ContourPointListParser {
        @JvmStatic
        fun fromJson(jsonObj: JSONObject): ContourPointList2? {
            return try {
                val contourPointList = ArrayList<ContourPoint>()
                // A missing or non-array "contourPointList" key gives an empty list, not null.
                val jsonList = jsonObj.optJSONArray("contourPointList")
                jsonList?.let { list ->
                    for (i in 0 until list.length()) {
                        // If an array element is not an object, getJSONObject throws and the outer
                        // catch makes the whole result null.
                        val item = list.getJSONObject(i)
                        // Points missing "x" or "y" are skipped, so [{"x":1,"y":2},{"x":3}] yields
                        // one point.
                        val contourPoint = try {
                            val x = item.getInt("x")
                            val y = item.getInt("y")
                            ContourPoint(x, y)
                        } catch (e: JSONException) {
                            null
                        }
                        contourPoint?.let {
                            contourPointList.add(it)
                        }
                    }
                }
                ContourPointList2(contourPointList)
            } catch (e: JSONException) {
                null
            }
        }
    }
}
