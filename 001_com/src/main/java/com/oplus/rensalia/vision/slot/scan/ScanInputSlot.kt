/*
 * Sends an image to the scanner input slot along with a set of scan options. Each setValue
 * overload first turns its ScanOptions into a ParamPackage of "custom::" keys and passes that
 * package to customParam. It then hands the image data to the BitmapInputSlot base. When the
 * options argument is null, a default ScanOptions built from an empty builder block is used
 * instead. clearTrack passes only an options package whose run type is RUN_TYPE_CLEAR_TRACK.
 * Callers get ScanOptions only through its Builder, whose defaults fill any field the block leaves
 * unset.
 */
package com.oplus.rensalia.vision.slot.scan

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect

import com.oplus.rensalia.core.ParamPackage
import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.protocol.common.ImageFormat
import com.oplus.rensalia.vision.result.scan.CodeFormat

class ScanInputSlot(aiContext: AiContext) : BitmapInputSlot(aiContext) {
    @JvmOverloads
    fun setValue(bitmap: Bitmap, scanOptions: ScanOptions? = null): Int {
        // A null argument still yields a full package: run type 0, zero screen size, QR_CODE, an
        // empty rect and point, and every flag false.
        val scanOps = scanOptions ?: ScanOptions.build {}
        customParam.e(scanOps.applyParam())
        return super.setValue(
            bitmap,
            false
        )
    }

    @JvmOverloads
    fun setValue(
        byteArray: ByteArray,
        width: Int,
        height: Int,
        format: ImageFormat,
        scanOptions: ScanOptions? = null
    ): Int {
        // An empty buffer returns the value of error code -1 after it passes through
        // transErrorCode, before any options reach customParam. Width, height and format are not
        // checked here.
        if (byteArray.isEmpty()) {
            return transErrorCode(-1).value()
        }
        val scanOps = scanOptions ?: ScanOptions.build {}
        customParam.e(scanOps.applyParam())
        return super.setTargetData(
            byteArray,
            width,
            height,
            format
        )
    }

    // Asks the scanner to drop its current tracking state.
    fun clearTrack() {
        // Only runType differs from the builder defaults, so this package still carries default
        // values for every other key.
        val clearTrackOption = ScanOptions.build {
            runType = ScanOptions.RUN_TYPE_CLEAR_TRACK
        }
        customParam.e(clearTrackOption.applyParam())
    }

    companion object

    /**
     * The private constructor forces construction through build or Builder. The fields are var, so
     * a built instance can still be changed before applyParam reads it.
     */
    data class ScanOptions private constructor(
        var runType: Int,
        var screenWidth: Int,
        var screenHeight: Int,
        var codeFormat: CodeFormat,
        var rect: Rect,
        var isReturnImage: Boolean,
        var enableTrack: Boolean,
        var forceDetect: Boolean,
        var point: Point,
        var optimizeTrack: Boolean
    ) {
        companion object {
            /**
             * Run types are numbered 0 through 3; this value is the one sent under the run-type
             * key.
             */
            const val RUN_TYPE_DECODE = 2
            const val RUN_TYPE_DETECT = 1
            const val RUN_TYPE_DEFAULT = 0
            const val RUN_TYPE_CLEAR_TRACK = 3
            private const val PARAM_KEY_SCAN_RUN_TYPE = "custom::scan_run_type"
            /**
             * Only the two screen-size keys are public; the other keys are used solely by
             * applyParam.
             */
            const val PARAM_KEY_SCREEN_WIDTH = "custom::screen_width"
            const val PARAM_KEY_SCREEN_HEIGHT = "custom::screen_height"
            private const val PARAM_KEY_CODE_FORMAT = "custom::code_format"
            private const val PARAM_KEY_RETURN_IMAGE = "custom::is_return_image"
            private const val PARAM_KEY_FORCE_DETECT = "custom::force_detect"
            private const val PARAM_KEY_ENABLE_TRACK = "custom::enable_track"
            private const val PARAM_KEY_POINT_X = "custom::point_x"
            private const val PARAM_KEY_POINT_Y = "custom::point_y"
            private const val PARAM_KEY_RECT_LEFT = "custom::rect_left"
            private const val PARAM_KEY_RECT_TOP = "custom::rect_top"
            private const val PARAM_KEY_RECT_RIGHT = "custom::rect_right"
            private const val PARAM_KEY_RECT_BOTTOM = "custom::rect_bottom"


            @JvmStatic
            fun build(block: Builder.() -> Unit): ScanOptions {
                return Builder().apply(block).build()
            }
        }

        /**
         * Each call creates a new ParamPackage with 13 entries. The rect is written as four ints,
         * the point as two, and the code format as its format value.
         */
        fun applyParam(): ParamPackage {
            return ParamPackage().apply {
                g(PARAM_KEY_SCAN_RUN_TYPE, runType)
                g(PARAM_KEY_SCREEN_WIDTH, screenWidth)
                g(PARAM_KEY_SCREEN_HEIGHT, screenHeight)
                // Inside apply the implicit receiver is the ParamPackage, so the qualifier names
                // the ScanOptions property explicitly.
                g(PARAM_KEY_CODE_FORMAT, this@ScanOptions.codeFormat.format)
                g(PARAM_KEY_RECT_LEFT, rect.left)
                g(PARAM_KEY_RECT_TOP, rect.top)
                g(PARAM_KEY_RECT_RIGHT, rect.right)
                g(PARAM_KEY_RECT_BOTTOM, rect.bottom)

                g(PARAM_KEY_RETURN_IMAGE, isReturnImage)
                g(PARAM_KEY_ENABLE_TRACK, enableTrack)
                g(PARAM_KEY_FORCE_DETECT, forceDetect)
                g(PARAM_KEY_POINT_X, point.x)
                g(PARAM_KEY_POINT_Y, point.y)
            }
        }

        override fun toString(): String {
            return "DupOptions[" +
                    "runType: $runType, " +
                    "screenWidth: $screenWidth" +
                    "screenHeight: $screenHeight" +
                    "codeFormat: $codeFormat" +
                    "rect: $rect" +
                    "]"
        }

        class Builder {
            var runType = RUN_TYPE_DEFAULT
            var screenWidth = 0
            var screenHeight = 0
            var codeFormat = CodeFormat.QR_CODE
            /**
             * Each Builder gets its own zeroed Rect and Point. build passes these same objects to
             * the constructor, so later changes to them through the builder are seen by the built
             * options.
             */
            var rect = Rect()
            var isReturnImage = false
            var enableTrack = false
            var forceDetect = false
            var point = Point()
            var optimizeTrack = true

            fun build(): ScanOptions {
                return ScanOptions(
                    runType,
                    screenWidth,
                    screenHeight,
                    codeFormat,
                    rect,
                    isReturnImage,
                    enableTrack,
                    forceDetect,
                    point,
                    optimizeTrack
                )
            }
        }
    }
}
