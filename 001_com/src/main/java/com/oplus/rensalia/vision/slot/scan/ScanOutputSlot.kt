/*
 * Turns the scanner's JSON output into a ScanResult, attaching per-entry images taken from the
 * frame package. getResult returns cachedResult when it is set. Otherwise it parses the
 * "detectResult" and "decodeResult" arrays of jsonResult into DetectData and QBarScanResult lists
 * and stores the built result in cachedResult. Each entry's "mIndex" is appended to a prefix to
 * form the key for its image lookups. When parsing throws, the exception is logged and null is
 * returned without caching, so a later call parses again.
 */
package com.oplus.rensalia.vision.slot.scan

import android.graphics.Rect

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.data.IBitmap
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.vision.result.scan.BarcodeFormat
import com.oplus.rensalia.vision.result.scan.ByteArrayEntity
import com.oplus.rensalia.vision.result.scan.DetectData
import com.oplus.rensalia.vision.result.scan.QBarScanResult
import com.oplus.rensalia.vision.result.scan.ScanResult

import org.json.JSONObject

class ScanOutputSlot(aiContext: AiContext) : AiObject(aiContext) {

    // Parsed result, kept after the first successful parse.
    @JvmField
    var cachedResult: ScanResult? = null

    fun getResult(): ScanResult? {
        // Once cached, the same object is returned even if jsonResult changes. cachedResult is a
        // public field, so setting it to null forces a fresh parse.
        if (cachedResult != null) {
            return cachedResult
        }
        val scanResultJson = jsonResult
        // Null or empty JSON gives null and caches nothing.
        if (scanResultJson == null || scanResultJson.isEmpty()) {
            return null
        }
        return try {
            val jsonO = JSONObject(scanResultJson)
            val scanResult = ScanResult().apply {
                // A missing array leaves setDetectResult uncalled. Elements that are not JSON
                // objects are skipped because optJSONObject returns null for them.
                jsonO.optJSONArray("detectResult")?.let { arr ->
                    val res = ArrayList<DetectData>()
                    for (i in 0 until arr.length()) {
                        arr.optJSONObject(i)?.let {
                            // optInt yields 0 for a missing key, so entries without "mIndex" all
                            // use index 0. For example, mIndex 2 forms the key
                            // "custom::scan_detect_bitmap_2".
                            val index = it.optInt("mIndex")
                            res.add(
                                DetectData(
                                    rect = Rect(
                                        it.optInt("rect_left"),
                                        it.optInt("rect_top"),
                                        it.optInt("rect_right"),
                                        it.optInt("rect_bottom")
                                    ),
                                    codeFormat = it.optInt("codeFormat"),
                                    score = it.optDouble("score", 0.00).toFloat(),
                                    blurScore = it.optDouble("blurScore", 0.00).toFloat(),
                                ).apply {
                                    // Both lookups use the same prefixed key. Each assignment
                                    // happens only when its lookup gives a non-null value, so
                                    // originBitmap and byteEntity are set independently.
                                    getFramePackage()?.b?.b<IBitmap>("${KEY_SCAN_DETECT_BITMAP_PREFIX}$index")?.bitmap?.let { bitmap ->
                                        originBitmap = bitmap
                                    }
                                    getFramePackage()?.i( "${KEY_SCAN_DETECT_BITMAP_PREFIX}$index")?.let { bytes ->
                                        byteEntity =
                                            ByteArrayEntity(
                                                bytes,
                                                it.optInt("detect_byte_entity_width"),
                                                it.optInt("detect_byte_entity_height")
                                            )
                                    }
                                }
                            )
                        }
                    }
                    setDetectResult(res)
                }
                jsonO.optJSONArray("decodeResult")?.let { arr ->
                    val res = ArrayList<QBarScanResult>()
                    for (i in 0 until arr.length()) {
                        arr.optJSONObject(i)?.let {
                            val index = it.optInt("mIndex")
                            res.add(
                                QBarScanResult().apply {
                                    // optString returns an empty string for a missing key.
                                    mShowResult = it.optString("mShowResult")
                                    mScanType = try {
                                        // valueOf needs an exact constant name. Unknown or empty
                                        // names become ERROR_FORMAT instead of failing the whole
                                        // parse.
                                        BarcodeFormat.valueOf(it.optString("mScanType"))
                                    } catch (e: IllegalArgumentException) {
                                        BarcodeFormat.ERROR_FORMAT
                                    }
                                    mScore = it.optDouble("mScore", 0.00).toFloat()
                                    mMaxZoomValue = it.optInt("mMaxZoomValue")
                                    mRect = Rect(
                                        it.optInt("rect_left"),
                                        it.optInt("rect_top"),
                                        it.optInt("rect_right"),
                                        it.optInt("rect_bottom")
                                    )
                                    // Decode lookups use their own prefix, so detect index 0 and
                                    // decode index 0 never share a key.
                                    getFramePackage()?.b?.b<IBitmap>("${KEY_SCAN_DECODE_BITMAP_PREFIX}$index")?.bitmap?.let { bitmap ->
                                        decodeImg = bitmap
                                    }
                                    getFramePackage()?.i( "${KEY_SCAN_DECODE_BITMAP_PREFIX}$index")?.let { bytes ->
                                        byteArrayEntity = ByteArrayEntity(
                                            bytes,
                                            it.optInt("decode_byte_entity_width"),
                                            it.optInt("decode_byte_entity_height")
                                        )
                                    }
                                }
                            )
                        }
                    }
                    setDecodeResult(res)
                }
            }
            // The result is cached only after both arrays have been parsed without an exception.
            cachedResult = scanResult
            scanResult
        } catch (e: Exception) {
            // Malformed JSON and any other exception end up here. Only the message is logged, and
            // the partly built result is discarded.
            LogUtils2.b("ScanOutputSlot", "getResult failed. ${e.message}")
            null
        }
    }

    companion object {
        /**
         * These prefixes are followed by an entry's "mIndex" value to form each image key.
         */
        private const val KEY_SCAN_DETECT_BITMAP_PREFIX = "custom::scan_detect_bitmap_"
        private const val KEY_SCAN_DECODE_BITMAP_PREFIX = "custom::scan_decode_bitmap_"
    }
}
