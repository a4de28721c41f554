/*
 * Parses a de-reflection reply and decodes its base64 mask image into a Bitmap. The mask is
 * handled only when the reply's code is 0. Its base64 text is replaced in the stored JSON by a
 * boolean "maskBitmap" flag. A failure while decoding the mask is caught on its own, so the result
 * is still returned, with a null mask. A failure parsing the JSON itself returns a result carrying
 * the caller's code. fromJson never sets bitmap.
 */
package com.oplus.rensalia.eraser.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.oplus.rensalia.core.utils.LogUtils
import org.json.JSONObject

class DeReflectionResult {
    /**
     * @param code code = 0 : 成功
     */
    var code = -1
    var specificCode = -1
    var msg: String? = null
    var jsonStr: String? = null
    var maskBitmap: Bitmap? = null
    var bitmap: Bitmap? = null

    override fun toString(): String {
        return jsonStr ?: "DeReflectionResult(code = $code)"
    }

    companion object {
        @JvmStatic
        fun fromJson(code: Int, jsonStr: String): DeReflectionResult {
            return try {
                // Only the length is logged, because the text may carry a large base64 image.
                LogUtils.d("DeReflectionResult", "jsonStr = ${jsonStr.length}")
                val metaData = JSONObject(jsonStr)
                val cpmOrigCode = metaData.optInt("code", -1)
                val cpmOrigSpecificCode = metaData.optInt("specificCode", -1)
                val cpmOrigMessage = metaData.optString("msg")

                // imgMask
                var maskBitmap: Bitmap? = null
                if (cpmOrigCode == 0) {
                    try {
                        // Taking the value out keeps the base64 data out of jsonStr.
                        val maskImageBase64Str = metaData.remove("imgMask")?.toString()
                        LogUtils.d("DeReflectionResult", "maskImageBase64Str = ${maskImageBase64Str.isNullOrEmpty()}")

                        // The flag is written before decoding, so it can be true even when
                        // decoding later fails.
                        metaData.put("maskBitmap", !maskImageBase64Str.isNullOrEmpty())

                        maskBitmap = maskImageBase64Str?.let { base64Str ->
                            val base64 = Base64.decode(base64Str, Base64.NO_WRAP)
                            base64?.let {
                                val bmpOptions = BitmapFactory.Options().apply {
                                    // ALPHA_8 stores one byte per pixel, which is all that a
                                    // single-channel mask needs.
                                    inPreferredConfig = Bitmap.Config.ALPHA_8
                                }
                                // decodeByteArray returns null when the bytes are not a decodable
                                // image, so maskBitmap can be null even if the flag is true.
                                val decoded = BitmapFactory.decodeByteArray(base64, 0, base64.size, bmpOptions)
                                LogUtils.d(
                                    "DeReflectionResult",
                                    "maskBitmap = ${decoded?.width},${decoded?.height},${decoded?.config?.name}"
                                )
                                decoded
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.e("DeReflectionResult", "maskBitmap base64ToBytes err. ${e.message}")
                    }
                }

                DeReflectionResult().apply {
                    this.code = cpmOrigCode
                    this.specificCode = cpmOrigSpecificCode
                    this.msg = cpmOrigMessage
                    this.jsonStr = metaData.toString()
                    this.maskBitmap = maskBitmap
                }
            } catch (e: Exception) {
                LogUtils.e("DeReflectionResult", "fromJson err. ${e.message}")
                DeReflectionResult().apply {
                    this.code = code
                    this.msg = "DeReflectionResult(code = $code)"
                }
            }
        }
    }
}
