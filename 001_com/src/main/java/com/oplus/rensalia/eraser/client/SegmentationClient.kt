/*
 * Segments a bitmap and returns a SegmentationResult, optionally shrinking the image first so its
 * shorter side is about 512 pixels. process packs the bitmap, compress flag and callback into a
 * SegAction and passes it to runAction, and processAsync runs the same process on the detector's
 * executor and hands the result to callback.onComplete. When a callback is given, an IAIMessenger
 * stub on the input slot routes progress frames through dispatchProgress, which clamps them and
 * passes them to onProgress. A failed input fill and the failure path both produce a result object
 * carrying an error code, not null.
 */
package com.oplus.rensalia.eraser.client

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.callback.IAIMessenger
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.eraser.data.SegmentationResult
import com.oplus.rensalia.eraser.detector.SegmentationDetector
import com.oplus.rensalia.eraser.slot.SegmentationOutputSlot

class SegmentationClient(context: Context) :
    BaseClient<BitmapInputSlot, SegmentationOutputSlot>(context, SegmentationDetector(context), "SegmentationClient") {

    /**
     * JvmOverloads gives Java callers overloads for the defaulted arguments. By default the image
     * is compressed and no progress is reported.
     */
    @JvmOverloads
    fun process(bitmap: Bitmap, compress: Boolean = true, callback: SegmentationCallback? = null): SegmentationResult {
        LogUtils2.log(TAG, "process runType = ${getDetector().getUnstableRunningType()}")
        val action = SegAction()
        action.bitmap = bitmap
        action.compress = compress
        action.callback = callback
        return runAction(action)
    }

    fun processAsync(bitmap: Bitmap, callback: SegmentationCallback, compress: Boolean = true) {
        // process runs on whatever thread the detector's executor provides, so onComplete and any
        // onProgress calls arrive there. The same callback serves for both progress and
        // completion.
        getDetector().getExecutor().execute { callback.onComplete(process(bitmap, compress, callback)) }
    }

    fun dispatchProgress(callback: SegmentationCallback, framePackage: FramePackage) {
        // A frame reporting 130 is passed on as 100, one reporting -5 as 0, and 57 is passed
        // through unchanged.
        var progress = framePackage.paramPackage.getInt("package:process_progress")
        // 进度范围为[0, 100]
        if (progress < 0) {
            progress = 0
        } else if (progress > 100) {
            progress = 100
        }
        LogUtils2.log(TAG, "dispatch progress: $progress")
        callback.onProgress(progress)
    }

    /**
     * Holds one call's inputs as mutable fields that process fills before runAction. compress
     * defaults to false here, but process always sets it.
     */
    internal inner class SegAction : MoveDataListener<SegmentationResult> {
        var bitmap: Bitmap? = null
        var compress = false
        var callback: SegmentationCallback? = null

        /**
         * Runs segmentation on the set bitmap.
         *
         * @return Segmentation result, or null if no bitmap is set.
         */
        override fun run(): SegmentationResult? {
            bitmap?.let { segBitmap ->
                LogUtils2.log(
                    TAG,
                    "process bitmap ${segBitmap.width} ," + "${segBitmap.height}"
                )
                val scale: Float
                val scaledBitmap = if (compress) {
                    // size is the shorter side, and ratio compares it with 512. A 4000x3000 image
                    // gives ratio 3000/512 ≈ 5.86 and is scaled by 1/5.86 to about 683x512. A
                    // 1000x500 image gives ratio ≈ 0.98 and is left as it is.
                    var size = segBitmap.width
                    if (segBitmap.width > segBitmap.height) {
                        size = segBitmap.height
                    }

                    // A shorter side of 0 or less gives ratio 0, so such a bitmap takes the
                    // unscaled branch.
                    val ratio = if (size > 0) 1.0f * size / 512 else 0.0f
                    if (ratio <= 1.0) {
                        scale = 1f
                        segBitmap
                    } else {
                        // scale records the factor by which the image is reduced, the inverse of
                        // the matrix scale applied below.
                        scale = ratio
                        val scaleSize = 1.0f / ratio
                        val matrix = Matrix()
                        matrix.postScale(scaleSize, scaleSize)

                        try {
                            val scaleBitmap = Bitmap.createBitmap(
                                segBitmap,
                                0,
                                0,
                                segBitmap.width,
                                segBitmap.height,
                                matrix,
                                true
                            )
                            LogUtils2.log(
                                "AIImage",
                                "scale from [${segBitmap.width}, ${segBitmap.height}] to [${scaleBitmap.width}, ${scaleBitmap.height}]. scale = $scaleSize"
                            )
                            scaleBitmap
                        } catch (e: Exception) {
                            segBitmap
                        }
                    }
                } else {
                    scale = 1f
                    segBitmap
                }
                LogUtils2.log(
                    TAG,
                    "process compressBitmap ${scaledBitmap.toSimpleString()} ,scale =$scale"
                )
                val inputSlot = getDetector().createInputSlot()
                // Any nonzero return skips the detector and produces a result marked
                // kErrorProcessFail with a set-bitmap message.
                val ret = inputSlot.setValue(scaledBitmap, true, true)
                if (ret == 0) {
                    if (callback != null) {
                        // 通过input slot下发回调到算法层
                        inputSlot.setMessenger(object : IAIMessenger.Stub() {
                            override fun send(framePackage: FramePackage): Int {
                                // callback is a mutable property of the action, so it is read
                                // again with !! each time a frame arrives. Every frame is
                                // acknowledged with kErrorNone.
                                dispatchProgress(callback!!, framePackage)
                                return ErrorCode.kErrorNone.value()
                            }
                        })
                    }
                    val outputSlot = getDetector().createOutputSlot()
                    val errCode = getDetector().process(inputSlot, outputSlot)
                    // The result is built by the output slot from its contents together with the
                    // detector's code value.
                    val result = outputSlot.getResult(errCode.value())
                    LogUtils2.log(
                        TAG,
                        "process result = ${result.bitmap?.toSimpleString()} , $result"
                    )
                    return result
                } else {
                    val result = SegmentationResult()
                    result.code = ErrorCode.kErrorProcessFail.value()
                    result.msg = "SegmentationResult()," + "set bitmap failed."
                    return result
                }
            }
            // This is reached only when bitmap was never set. process always sets it from a
            // non-null parameter, so calls through process do not return null here.
            return null
        }

        /**
         * Builds a failed segmentation result.
         *
         * @param errCode Error code.
         * @param errMsg  Error message.
         */
        override fun failure(errCode: ErrorCode, errMsg: String): SegmentationResult? {
            MoveDataListener.ErrorReporter.report(errCode, errMsg)
            // Unlike the other clients' failure paths, this returns a filled-in result carrying
            // the error's code value and message, so callers get an object to inspect rather than
            // null.
            return SegmentationResult().apply {
                code = errCode.value()
                msg = errMsg
            }
        }
    }

    companion object
}
