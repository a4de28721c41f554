/*
 * Reads two integer arrays from a JSON reply about passers-by, while the bitmap field is filled
 * elsewhere. Unlike the other result classes here, a failure returns null rather than an object
 * carrying errCode, and errCode is only logged.
 */
package com.oplus.rensalia.eraser.data

import android.graphics.Bitmap
import com.oplus.rensalia.core.utils.LogUtils
import org.json.JSONObject

class PasserbyRecognitionResult {
    /**
     * Null when the "passerById" key is absent or is not an array. An empty array gives a
     * zero-length IntArray.
     */
    var passerById: IntArray? = null
    var passerByInfo: IntArray? = null
    var bitmap: Bitmap? = null

    companion object {
        private const val moduleTag = "PasserbyRecognitionResult"

        @JvmStatic
        fun fromJson(errCode: Int, jsonStr: String): PasserbyRecognitionResult? {
            try {
                LogUtils.d(moduleTag, "jsonStr = $jsonStr")
                val jsonObject = JSONObject(jsonStr)
                val passerById = jsonObject.optJSONArray("passerById")?.let {
                    val length = it.length()
                    val result = IntArray(length)
                    for (i in 0 until length) {
                        // The cast needs an element already held as Int. A value stored as a Long,
                        // Double or string throws, which aborts all parsing and makes fromJson
                        // return null.
                        result[i] = it[i] as Int
                    }
                    result
                }
                // Each array is read on its own, so one can be set while the other is null.
                val passerByInfo = jsonObject.optJSONArray("passerByInfo")?.let {
                    val length = it.length()
                    val result = IntArray(length)
                    for (i in 0 until length) {
                        result[i] = it[i] as Int
                    }
                    result
                }
                return PasserbyRecognitionResult().also {
                    it.passerById = passerById
                    it.passerByInfo = passerByInfo
                }
            } catch (e: Exception) {
                LogUtils.e(
                    moduleTag,
                    "fromJson err. ${e.message}"
                )
            }
            // Reached only when parsing threw, because a successful parse returns above.
            LogUtils.d(
                moduleTag,
                "PasserbyRecognition errCode = $errCode"
            )
            return null
        }
    }

    override fun toString(): String {
        return "PasserbyRecognitionResult(${passerById})"
    }
}
