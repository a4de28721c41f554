/*
 * Runs image deblurring synchronously and returns the result to the caller. process() puts the
 * bitmap and timeout into a DeblurAction and returns whatever runAction gives back. The action
 * writes the bitmap into an input slot, sends the timeout as a string parameter, runs the detector
 * and reads a DebluringResult from the output slot. It then tags the output bitmap with the
 * input's color space. Failures become results that carry an error code, while a missing bitmap in
 * the action gives null.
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
import com.oplus.rensalia.eraser.data.DebluringResult
import com.oplus.rensalia.eraser.detector.DeblurDetector
import com.oplus.rensalia.eraser.slot.DeblurOutputSlot

class ImageDeblurClient(context: Context) :
    RensaLiaClient<BitmapInputSlot, DeblurOutputSlot>(context, DeblurDetector(context), TAG) {

    @JvmOverloads
    fun process(bitmap: Bitmap, timeout: Int = 20): DebluringResult? {
        LogUtils2.info(TAG, "process runType = ${detector.unstableRunningType}")
        return runAction(DeblurAction().also { it.bitmap = bitmap; it.timeout = timeout })
    }

    inner class DeblurAction : MoveDataListener<DebluringResult> {
        var bitmap: Bitmap? = null
        var timeout: Int = 20

        override fun run(): DebluringResult? {
            // With no bitmap the action returns null rather than an error result.
            val bitmap = bitmap ?: return null
            LogUtils2.info(TAG, "process bitmap ${bitmap.width} ,${bitmap.height}")
            val inputSlot = detector.createInputSlot() as BitmapInputSlot
            val result: DebluringResult
            // A return value of 0 from setValue means the bitmap was written to the slot; any
            // other value gives a kErrorProcessFail result.
            if (inputSlot.setValue(bitmap, true, true) == 0) {
                inputSlot.setCustomParam("timeout", timeout.toString())
                LogUtils2.info(TAG, "timeout: $timeout")
                val outputSlot = detector.createOutputSlot() as DeblurOutputSlot
                val errorCode = detector.process(inputSlot, outputSlot)
                // The result is built from the detector's error code value, so a failed run still
                // returns a result object.
                result = outputSlot.getResult(errorCode.value())
                // The input's color space, when present, is copied onto the output bitmap so both
                // carry the same color space.
                bitmap.colorSpace?.let {
                    result.bitmap?.colorSpace = it
                }
                LogUtils2.info(TAG, "process result = ${result.bitmap?.toSimpleString()} , $result")
            } else {
                result = DebluringResult().also {
                    it.code = kErrorProcessFail.value()
                    it.msg = "DebluringResult(), set bitmap failed."
                }
            }
            return result
        }

        override fun failure(code: ErrorCode, msg: String): DebluringResult? {
            FailureLogger.log(code, msg)
            // Logs the failure and returns it as a result that carries the code and message.
            return DebluringResult().also { it.code = code.value(); it.msg = msg }
        }
    }

    /**
     * Delegates to the base stop().
     */
    fun stopProcess() {
        LogUtils2.info(TAG, "stop process: image deblur.")
        this.stop()
    }

    companion object {
        private const val TAG = "ImageDeblurClient"
    }
}
