/*
 * Packs a list of tagged images, optional feature vectors and run options into one JSON source for
 * the model. setValue first drops frame units left from an earlier call, then walks the images. It
 * records every tag, prefers a uri over a bitmap, and hands bitmap-only images over as IBitmap
 * stubs in customParam, up to maxBitmapSize of them. DupOptions holds the run settings, which are
 * either inlined into that JSON or turned into a ParamPackage by applyParam. The result is the
 * slot's translated error code: 0 on success, -1 on rejected input.
 */
package com.oplus.rensalia.vision.slot.picture

import android.graphics.Bitmap
import com.oplus.rensalia.core.ParamPackage
import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.data.IBitmap
import com.oplus.rensalia.core.utils.LogUtils2
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A class to feed bitmap to an AI model.
 * @constructor Create empty dup input slot
 * @see FrameInputSlot
 */
class DupInputSlot(aiContext: AiContext) : FrameInputSlot(aiContext) {

    /**
     * Equality and hash combine tag, uri and bitmap, while toString prints only tag and uri, which
     * keeps the bitmap out of log lines.
     */
    data class DupImage(
        var tag: String,
        var uri: String? = null,
        var bitmap: Bitmap? = null
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DupImage) return false

            if (tag != other.tag) return false
            if (uri != other.uri) return false
            if (bitmap != other.bitmap) return false

            return true
        }

        override fun hashCode(): Int {
            var result = tag.hashCode()
            result = 31 * result + (uri?.hashCode() ?: 0)
            result = 31 * result + (bitmap?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "DupImage[$tag, $uri]"
        }
    }

    /**
     * Reachable only through Builder, build { } or copy. The defaults are run type 1, no auto
     * recycle, and auto compress to 480 by 640.
     */
    data class DupOptions private constructor(
        var runType: Int,
        var isAutoRecycle: Boolean,
        var isAutoCompress: Boolean,
        var compressWidth: Int,
        var compressHeight: Int
    ) {
        companion object {
            private const val PARAM_KEY_RUN_TYPE = "custom::near_dup_run_type"
            private const val PARAM_KEY_AUTO_RECYCLE = "custom::near_dup_auto_recycle"
            private const val PARAM_KEY_AUTO_COMPRESS = "custom::near_dup_auto_compress"
            private const val PARAM_KEY_COMPRESS_WIDTH = "custom::near_dup_compress_width"
            private const val PARAM_KEY_COMPRESS_HEIGHT = "custom::near_dup_compress_height"

            const val DEFAULT_RUN_TYPE = 1
            const val DEFAULT_COMPRESS_TARGET_WIDTH = 480
            const val DEFAULT_COMPRESS_TARGET_HEIGHT = 640

            /**
             * Starts from the Builder defaults, so a block that sets only runType keeps the other
             * four values.
             */
            @JvmStatic
            inline fun build(block: Builder.() -> Unit): DupOptions = Builder().apply(block).build()
        }

        class Builder {
            var runType: Int = DEFAULT_RUN_TYPE
            var isAutoRecycle: Boolean = false
            var isAutoCompress: Boolean = true
            var compressWidth: Int = DEFAULT_COMPRESS_TARGET_WIDTH
            var compressHeight: Int = DEFAULT_COMPRESS_TARGET_HEIGHT

            fun build() = DupOptions(
                runType, isAutoRecycle, isAutoCompress, compressWidth, compressHeight
            )
        }

        /**
         * Writes the five values under custom:: prefixed keys, while setValue writes the same
         * values under plain names into its JSON.
         */
        fun applyParam(): ParamPackage {
            return ParamPackage().apply {
                put(PARAM_KEY_RUN_TYPE, runType)
                put(PARAM_KEY_AUTO_RECYCLE, isAutoRecycle)
                put(PARAM_KEY_AUTO_COMPRESS, isAutoCompress)
                put(PARAM_KEY_COMPRESS_WIDTH, compressWidth)
                put(PARAM_KEY_COMPRESS_HEIGHT, compressHeight)
            }
        }

        /**
         * Every field is a primitive, so the copy shares no state with the original.
         */
        fun clone(): DupOptions = copy()

        override fun toString(): String {
            return "DupOptions[runType: $runType, isAutoRecycle: ${isAutoRecycle}isAutoCompress: ${isAutoCompress}compressWidth: ${compressWidth}compressHeight: $compressHeight]"
        }
    }

    /**
     * Example: seven bitmap-only images with no features end with bmCount 5 and a tagList of seven
     * entries, because the last two bitmaps are never registered but their tags are still sent.
     */
    @JvmOverloads
    @Throws(JSONException::class)
    fun setValue(
        imageList: List<DupImage>,
        featureList: List<FloatArray>? = null,
        options: DupOptions? = null
    ): Int {
        // Clearing first keeps frame units from a previous call out of this request, and this
        // holds for the early error returns below as well.
        cleanExistFrameUnit()
        if (imageList.isEmpty()) return transErrorCode(-1).value()
        val tagArr = JSONArray()
        val uriArr = JSONArray()
        var bmCount = 0
        imageList.forEachIndexed { index, image ->
            // an image without uri and bitmap is only accepted when features are given
            if (image.uri == null && image.bitmap == null && featureList.isNullOrEmpty()) {
                return transErrorCode(-1).value()
            }
            // An image with both a uri and a bitmap sends only the uri. The check compares the
            // overall image index, and with maxUriSize at Int.MAX_VALUE no uri is dropped.
            if (image.uri != null) {
                if (index < maxUriSize) {
                    uriArr.put(image.uri)
                }
            } else if (image.bitmap != null && bmCount < maxBitmapSize) {
                bmCount++
                customParam?.put("custom::dup_bitmap_${image.tag}", object : IBitmap.Stub() {
                    override fun getBitmap(): Bitmap? {
                        return image.bitmap!!
                    }
                })
            }
            tagArr.put(image.tag)
        }

        // Null options fall back to the Builder defaults.
        val option = options ?: DupOptions.Builder().build()
        val dupArgs = JSONObject().apply {
            put("runType", option.runType)
            put("isAutoRecycle", option.isAutoRecycle)
            put("isAutoCompress", option.isAutoCompress)
            put("compressWidth", option.compressWidth)
            put("compressHeight", option.compressHeight)
            put("tagList", tagArr)
            // uriList and featureList are left out entirely when empty, not sent as empty arrays.
            if (uriArr.length() > 0) {
                put("uriList", uriArr)
            }
            if (!featureList.isNullOrEmpty()) {
                // Each feature vector becomes a nested array, so featureList is an array of arrays
                // in input order.
                val featureArr = JSONArray().apply {
                    featureList.forEach { feature ->
                        put(JSONArray().apply {
                            feature.forEach { put(it) }
                        })
                    }
                }
                putOpt("featureList", featureArr)
            }
        }
        LogUtils2.d(TAG, "setValue. [tag-${tagArr.length()}, uri-${uriArr.length()}, bitmap-$bmCount, feature-${featureList?.size}]")
        setJsonSource(dupArgs.toString())
        return transErrorCode(0).value()
    }

    val maxUriSize: Int
        get() = Int.MAX_VALUE

    /**
     * Caps how many bitmaps one call registers; any later bitmap-only image shows up in tagList
     * only.
     */
    val maxBitmapSize: Int
        get() = 5

    companion object {
        private const val TAG = "DupInputSlot"
    }
}
