/*
 * Runs super-resolution on one bitmap through an ImageInpaintingSRDetector and returns the
 * detector's output bitmap. superResolution checks the bitmap first. Inside runAction it loads the
 * bitmap into a new input slot, tags it with the caller's input source as a string parameter,
 * processes it, and reads outputBitmap from the output slot.
 */
package com.oplus.rensalia.eraser.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.eraser.detector.ImageInpaintingSRDetector

public class ImageInpaintingSRClient public constructor(context: Context) :
    BaseClient<FrameInputSlot, AiObject>(context, ImageInpaintingSRDetector(context), "ImageInpaintingSRClient") {

    public fun superResolution(img: android.graphics.Bitmap, inputSource: Int): android.graphics.Bitmap? {
        // A recycled or zero-byte bitmap returns null before runAction is reached, so no slots are
        // created.
        if (img.isRecycled || img.byteCount == 0) {
            LogUtils2.i(tag, "superResolution() param is invalid.")
            return null
        }
        return runAction(object : Action<Bitmap?> {
            override fun run(): Bitmap? {
                val inputSlot = detector.createInputSlot()
                // Processing runs only when setTargetBitmap returns 0. The status from process is
                // not read, so the caller gets whatever outputBitmap holds, which may be null.
                if (inputSlot.setTargetBitmap(img, true) == 0) {
                    inputSlot.setCustomParam("input_source", inputSource.toString())
                    val outputSlot = detector.createOutputSlot()
                    detector.process(inputSlot, outputSlot)
                    LogUtils2.i(tag, "superResolution() end , " + outputSlot.outputBitmap?.toSimpleString())
                    return outputSlot.outputBitmap
                }
                LogUtils2.i(tag, "superResolution() end , result null.")
                return null
            }

            override fun failure(code: ErrorCode?, msg: kotlin.String?): Bitmap? {
                Action.ErrorLogger.log(code, msg)
                return null
            }
        })
    }

    companion object
}
