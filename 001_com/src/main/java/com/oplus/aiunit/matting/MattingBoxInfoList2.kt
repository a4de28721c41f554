/*
 * Holds one matting result's crop boxes, contour lists and original image size, and parses them
 * from JSON. The parser fills the two lists first and then reads "firstShape", which is the only
 * place a value is built. It returns null unless the "cropCoorList" and "contourList" arrays are
 * present and "firstShape" has integer width and height. Bad entries inside the arrays are skipped
 * rather than failing the parse.
 */
package com.oplus.aiunit.matting

import com.oplus.rensalia.matting.*
import org.json.JSONException
import org.json.JSONObject

data class MattingBoxInfoList2(
    /**
     * 主体图裁剪区域的坐标列表
     */
    val cropCoorList: ArrayList<MattingBoxInfo2>,
    /**
     * 主体图片的轮廓点坐标列表
     */
    val contourPointList: ArrayList<ContourPointList2>,
    /**
     * 原始图片宽高
     */
    val firstShape: ImageShape2
) {
    override fun toString(): String =
        "MattingBoxInfoList(cropCoorList=$cropCoorList, contourPointList=$contourPointList, firstShape=$firstShape)"

    object MattingBoxInfoListParser {
        @JvmStatic
        fun fromJson(json: JSONObject): MattingBoxInfoList2? {
            return try {
                val cropCoorList = ArrayList<MattingBoxInfo2>()
                val contourPointList = ArrayList<ContourPointList2>()

                // Box x and y are read as doubles and narrowed to Float, while w and h must be
                // ints. Non-object entries, or entries missing any of the four keys, are skipped.
                // The let block yields Unit, so the elvis return fires only when the array itself
                // is absent.
                json.optJSONArray("cropCoorList")?.let { cropCoorArr ->
                    for (i in 0 until cropCoorArr.length()) {
                        val item = cropCoorArr.optJSONObject(i)
                        val boxInfo = item?.let {
                            try {
                                val x = it.getDouble("x").toFloat()
                                val y = it.getDouble("y").toFloat()
                                val w = it.getInt("w")
                                val h = it.getInt("h")
                                MattingBoxInfo2(x, y, w, h)
                            } catch (e: JSONException) {
                                null
                            }
                        }
                        boxInfo?.let {
                            cropCoorList.add(it)
                        }
                    }
                } ?: return null

                // The contour array is read from the key "contourList", not "contourPointList".
                // Each element is handed to ContourPointListParser, and elements it rejects are
                // left out.
                json.optJSONArray("contourList")?.let { contourArr ->
                    for (i in 0 until contourArr.length()) {
                        val item = contourArr.optJSONObject(i)
                        val contourListInfo = ContourPointList2.ContourPointListParser.fromJson(item)
                        contourListInfo?.also {
                            contourPointList.add(it)
                        }
                    }
                } ?: return null

                // A "firstShape" object missing "width" or "height" gives null here, so the method
                // falls through to the final null.
                json.optJSONObject("firstShape")?.let { firstShapeJson ->
                    val imageShape = try {
                        val w = firstShapeJson.getInt("width")
                        val h = firstShapeJson.getInt("height")
                        ImageShape2(w, h)
                    } catch (e: JSONException) {
                        null
                    }
                    imageShape?.let {
                        return MattingBoxInfoList2(cropCoorList, contourPointList, it)
                    }
                }
                // Reached when "firstShape" is absent, not an object, or unreadable.
                return null
            } catch (e: JSONException) {
                null
            }
        }
    }
}
