/*
 * Exposes a super-resolution detector as a client that takes a bitmap and returns the detector's
 * output bitmap. process runs inside BaseClient's runAction, building fresh input and output slots
 * on each call, feeding the bitmap to the detector and reading the result back; when runAction
 * reports a failure, the error is logged and null is returned.
 */
package com.oplus.rensalia.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.vision.detector.picture.PictureSuperResolutionDetector

class PictureSuperResolutionClient(context: Context) :
    BaseClient<FrameInputSlot, AiObject>(
        context, PictureSuperResolutionDetector(
            context
        ),
        TAG
    ) {

    fun process(bitmap: Bitmap): Bitmap? = runAction(object : Action<Bitmap?> {

        override fun run(): Bitmap? {
            val inputSlot: FrameInputSlot = detector.createInputSlot()
            val outputSlot: AiObject = detector.createOutputSlot()
            inputSlot.setTargetBitmap(bitmap)
            detector.process(inputSlot, outputSlot)
            return outputSlot.outputBitmap
        }

        override fun failure(error: ErrorCode, message: String): Bitmap? {
            Action.ErrorLogger.log(error, message)
            return null
        }
    })

    companion object {
        private const val TAG = "PictureSuperResolutionClient"
    }
}
