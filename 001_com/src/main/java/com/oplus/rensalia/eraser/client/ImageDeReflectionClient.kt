/*
 * Runs image de-reflection synchronously and returns the result object to the caller. process()
 * puts the bitmap and timeout into a DeReflectionAction and passes runAction's return value
 * straight back. The action copies the bitmap into an input slot, sends the timeout as a string
 * custom parameter, runs the detector and builds the result from the output slot using the
 * detector's error code. A failed slot write or a reported failure produces a result that carries
 * an error code, while a missing bitmap in the action produces null.
 */
package com.oplus.rensalia.eraser.client

import com.oplus.aiunit.vision.client.FailureLogger
import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.RensaLiaClient
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.protocol.common.ErrorCode.kErrorProcessFail
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.eraser.data.DeReflectionResult
import com.oplus.rensalia.eraser.detector.DeReflectionDetector
import com.oplus.rensalia.eraser.slot.DeReflectionOutputSlot

class ImageDeReflectionClient(context: Context) :
    RensaLiaClient<BitmapInputSlot, DeReflectionOutputSlot>(
        context,
        DeReflectionDetector(context),
        TAG,
    ) {
    /**
     * Submit an image de-reflection processing task.
     * @param timeout Timeout period
     * @param bitmap Image to be processed
     * @return Image de-reflection results. When ErrorCode is not ErrorCode.kErrorNone, means process failed
     */
    @JvmOverloads
    fun process(bitmap: Bitmap, timeout: Int = 20): DeReflectionResult? =
        LogUtils2.info(TAG, "process runType = ${detector.unstableRunningType}").let {
            runAction(DeReflectionAction().also { it.bitmap = bitmap; it.timeout = timeout })
        }

    inner class DeReflectionAction : MoveDataListener<DeReflectionResult> {
        var bitmap: Bitmap? = null
        var timeout: Int = 20

        override fun run(): DeReflectionResult? {
            // Returns null with no result object when no bitmap is set, unlike the slot-write
            // failure below, which returns an error result.
            val bitmap = bitmap ?: return null
            LogUtils2.info(TAG, "process bitmap ${bitmap.width} ,${bitmap.height}")
            val inputSlot = detector.createInputSlot() as BitmapInputSlot
            val result: DeReflectionResult
            if (inputSlot.setValue(bitmap, true, true) == 0) {
                inputSlot.setCustomParam("timeout", timeout.toString())
                LogUtils2.info(TAG, "timeout: $timeout")
                val outputSlot = detector.createOutputSlot() as DeReflectionOutputSlot
                val errorCode = detector.process(inputSlot, outputSlot)
                // The output slot builds the result from the detector's error code value, so a
                // failed run still yields a result object.
                result = outputSlot.getResult(errorCode.value())
                // The output bitmap is tagged with the input's color space when the input has one;
                // a null color space or a null output bitmap leaves things unchanged.
                bitmap.colorSpace?.let {
                    result.bitmap?.colorSpace = it
                }
                LogUtils2.info(TAG, "process result = ${result.bitmap?.toSimpleString()} , $result")
            } else {
                result = DeReflectionResult().also {
                    it.code = kErrorProcessFail.value()
                    it.msg = "DeReflectionResult(), set bitmap failed."
                }
            }
            return result
        }

        override fun failure(code: ErrorCode, msg: String): DeReflectionResult? {
            FailureLogger.log(code, msg)
            // Logs the failure and wraps the code and message in a result instead of returning
            // null.
            return DeReflectionResult().also { it.code = code.value(); it.msg = msg }
        }
    }

    /**
     * Delegates to the base stop().
     */
    fun stopProcess() {
        LogUtils2.info(TAG, "stop process: image deReflection.")
        this.stop()
    }

    companion object {
        private const val TAG = "ImageDeReflectionClient"
    }
}
