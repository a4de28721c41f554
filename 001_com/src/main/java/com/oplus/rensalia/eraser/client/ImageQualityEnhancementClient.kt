/*
 * Runs image quality enhancement on one bitmap through an ImageQualityEnhancementDetector, sending
 * the focal length, the 35 mm equivalent focal length and the digital zoom ratio as string
 * parameters. The process overloads copy their arguments into the fields of an
 * ImageQualityEnhancementAction and hand it to runAction. stopProcess logs and then calls the
 * inherited stop. Apart from a null bitmap, both the success path and the failure path return a
 * result object that carries a code and a message.
 */
package com.oplus.rensalia.eraser.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.eraser.data.ImageQualityEnhancementResult
import com.oplus.rensalia.eraser.detector.ImageQualityEnhancementDetector
import com.oplus.rensalia.eraser.slot.ImageQualityEnhancementOutputSlot

public class ImageQualityEnhancementClient public constructor(context: Context) :
    BaseClient<BitmapInputSlot, ImageQualityEnhancementOutputSlot>(
        context, ImageQualityEnhancementDetector(
            context
        ), "ImageQualityEnhancementClient"
    ) {

    public fun process(
        bitmap: android.graphics.Bitmap,
        bitmapId: String,
        focalLength: Double,
        focalLength35mm: Double,
    ): com.oplus.rensalia.eraser.data.ImageQualityEnhancementResult? {
        // The four-argument overload fixes digitalZoomRatio at -1.0, the same value as the default
        // of the five-argument overload, so both routes reach run with the same zoom value.
        return this.process(bitmap, bitmapId, focalLength, focalLength35mm, -1.0)
    }

    public fun stopProcess() {
        LogUtils2.i(tag, "stop process: image quality enhancement.")
        stop()
    }

    public fun process(
        bitmap: android.graphics.Bitmap,
        bitmapId: String,
        focalLength: Double,
        focalLength35mm: Double,
        digitalZoomRatio: Double = -1.0,
    ): com.oplus.rensalia.eraser.data.ImageQualityEnhancementResult? {
        LogUtils2.i(tag, "process runType = " + detector.unstableRunningType)
        val action = ImageQualityEnhancementAction()
        action.bitmap = bitmap
        action.bitmapId = bitmapId
        action.focalLength = focalLength
        action.focalLength35mm = focalLength35mm
        action.digitalZoomRatio = digitalZoomRatio
        return runAction(action)
    }

    /**
     * process sets every field before runAction runs this action. The defaults (a null bitmap, an
     * empty id, zeros) matter only if an instance runs without that setup.
     */
    inner class ImageQualityEnhancementAction : Action<ImageQualityEnhancementResult?> {

        var bitmap: Bitmap? = null
        var bitmapId = ""
        var focalLength = 0.0
        var focalLength35mm = 0.0
        var digitalZoomRatio = 0.0;

        override fun run(): ImageQualityEnhancementResult? {
            // A null bitmap returns null, the only path in this action that gives no result
            // object.
            if (this.bitmap == null) {
                return null
            }

            LogUtils2.i(tag, "process bitmap " + bitmap!!.getWidth() + " ," + bitmap!!.getHeight())
            val inputSlot = detector.createInputSlot() as BitmapInputSlot
            var result: ImageQualityEnhancementResult?
            if (inputSlot.setValue(this.bitmap, true, true) == 0) {
                inputSlot.setCustomParam("focalLength", this.focalLength.toString())
                inputSlot.setCustomParam("focalLength35mm", this.focalLength35mm.toString())
                // The doubles are sent through toString, so the default zoom ratio reaches the
                // detector as "-1.0".
                inputSlot.setCustomParam("digitalZoomRatio", this.digitalZoomRatio.toString())
                LogUtils2.i(
                    tag,
                    "focalLength: " + this.focalLength + ", focalLength35mm: " + this.focalLength35mm + ", digitalZoomRatio: " + this
                        .digitalZoomRatio
                )
                val outputSlot = detector.createOutputSlot() as ImageQualityEnhancementOutputSlot
                val status = detector.process(inputSlot, outputSlot)
                result = outputSlot.getResult(status.value())
                // The output bitmap takes the input's color space when the input has one, so the
                // enhanced image is read in the same color space as the source.
                val colorSpace = this.bitmap!!.getColorSpace()
                if (colorSpace != null) {
                    result.bitmap?.setColorSpace(colorSpace)
                }

                LogUtils2.i(tag, "process result = " + result.bitmap?.toSimpleString() + " , " + result)
            } else {
                result = ImageQualityEnhancementResult()
                result.code = ErrorCode.kErrorProcessFail.value()
                result.msg = "ImageQualityEnhancementResult(), set bitmap failed."
            }

            return result
        }

        /**
         * This failure handler returns a result carrying the error code's value and message, where
         * the other clients return null.
         */
        override fun failure(code: ErrorCode, msg: String): ImageQualityEnhancementResult? {
            Action.ErrorLogger.log(code, msg)
            val result = ImageQualityEnhancementResult()
            result.code = code.value()
            result.msg = msg
            return result
        }
    }

    companion object
}
