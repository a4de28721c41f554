/*
 * Holds a rectangle together with the width and height of its image, and parses one from a
 * JSONObject. toString prints the rectangle and both sizes.
 */
package com.oplus.rensalia.vision.result.picture

import android.graphics.RectF
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

class PredictResult(val mResultRectF: RectF? = null, val mImageWidth: Int = 0, val mImageHeight: Int = 0) {

    override fun toString(): String {
        return "PredictResult[rect:$mResultRectF, width:$mImageWidth, height:$mImageHeight]"
    }

    companion object {
        @JvmStatic
        fun fromJsonObject(jsonObj: JSONObject?): PredictResult? {
            try {
                if (jsonObj == null) {
                    return null
                }
                // Missing keys do not fail here. optInt gives 0 for an absent width or height, and
                // optDouble gives NaN for an absent edge. A partial object therefore still yields
                // a result, and its RectF may hold NaN coordinates.
                val w = jsonObj.optInt("width")
                val h = jsonObj.optInt("height")
                val left = jsonObj.optDouble("left").toFloat()
                val top = jsonObj.optDouble("top").toFloat()
                val right = jsonObj.optDouble("right").toFloat()
                val bottom = jsonObj.optDouble("bottom").toFloat()
                return PredictResult(RectF(left, top, right, bottom), w, h)
            } catch (e: JSONException) {
                return null
            }
        }
    }
}
