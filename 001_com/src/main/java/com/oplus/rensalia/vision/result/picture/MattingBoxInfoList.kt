/*
 * Parses a matting result from JSON into crop boxes, contour point lists and a first image shape,
 * handing each element to the fromJsonObject of MattingBoxInfo, ContourPointList or ImageShape.
 * The "cropCoorList", "contourList" and "firstShape" keys are all required, and missing any of
 * them yields null.
 */
package com.oplus.rensalia.vision.result.picture

import java.util.ArrayList
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

data class MattingBoxInfoList(
    val cropCoorList: ArrayList<MattingBoxInfo>,
    val contourPointList: ArrayList<ContourPointList>,
    val firstShape: ImageShape
) {
    companion object {
        @JvmStatic
        fun fromJsonObject(jsonObj: JSONObject?): MattingBoxInfoList? {
            if (jsonObj == null) {
                return null
            }
            try {
                val cropCoorList = arrayListOf<MattingBoxInfo>()
                val contourList = arrayListOf<ContourPointList>()

                // optJSONArray gives null for a missing or non-array value, which ends parsing
                // with null. Elements that fail to parse are skipped, so an array holding two
                // valid boxes and one broken box yields a list of two.
                val cropCoorArray = jsonObj.optJSONArray("cropCoorList") ?: return null
                for (i in 0 until cropCoorArray.length()) {
                    val j = cropCoorArray.optJSONObject(i)
                    val coor = MattingBoxInfo.fromJsonObject(j)
                    if (coor != null) {
                        cropCoorList.add(coor)
                    }
                }

                val contourArray = jsonObj.optJSONArray("contourList") ?: return null
                for (i in 0 until contourArray.length()) {
                    val c = contourArray.optJSONObject(i)
                    val contour = ContourPointList.fromJsonObject(c)
                    if (contour != null) {
                        contourList.add(contour)
                    }
                }

                // A present "firstShape" that ImageShape.fromJsonObject rejects skips the return
                // below and falls through to the final null.
                val shape = jsonObj.optJSONObject("firstShape") ?: return null
                val imageShape = ImageShape.fromJsonObject(shape)
                if (imageShape != null) {
                    return MattingBoxInfoList(cropCoorList, contourList, imageShape)
                }
            } catch (e: JSONException) {
                return null
            }
            return null
        }
    }
}
