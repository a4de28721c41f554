/*
 * Bundles two required bitmaps with an optional crop, an optional segmentation mask and
 * coordinates. The companion fromJson only extracts the "coords" integer array from JSON and
 * leaves building the object to the caller. toString returns jsonStr, which is empty unless set.
 */
package com.oplus.rensalia.eraser.data

import android.graphics.Bitmap
import com.oplus.rensalia.core.utils.LogUtils
import org.json.JSONObject

class PreProcessResult(
    var img512: Bitmap,
    var mask512: Bitmap,
    var crop: Bitmap?,
    var segMask512: Bitmap?,
    var coords: IntArray?
) {
    var jsonStr = ""
    companion object {
        @JvmStatic
        fun fromJson(jsonStr: String): IntArray? {
            LogUtils.d("PreProcessResult", "fromJson jsonStr = $jsonStr")
            try {
                val jsonObject = JSONObject(jsonStr)
                // A missing "coords" key gives null. Any element not held as Int throws a cast
                // error, and the catch below also turns that into null.
                return jsonObject.optJSONArray("coords")?.let {
                    val length = it.length()
                    val result = IntArray(length)
                    for (i in 0 until length) {
                        result[i] = it[i] as Int
                    }
                    result
                }
            } catch (e: Exception) {
                LogUtils.e("PreProcessResult", "fromJson err. ${e.message}")
            }
            return null
        }
    }

    override fun toString(): String {
        return jsonStr
    }
}
