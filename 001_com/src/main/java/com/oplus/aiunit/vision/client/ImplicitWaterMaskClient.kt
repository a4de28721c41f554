/*
 * Applies an implicit watermark to a bitmap through a dedicated detector. The item describing the
 * mark is passed to the detector as its JSON source, and the detector's output bitmap is returned.
 * When checkSupported reports no support, the input bitmap comes back unchanged, so callers always
 * get an image except on a reported failure. Failures are logged and turn into null.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.oplus.rensalia.core.AiClient
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.vision.detector.picture.ImplicitWaterMaskDetector
import com.oplus.rensalia.vision.result.picture.ImplicitWaterMaskItem
import com.oplus.rensalia.vision.slot.picture.ImplicitWaterMaskInputSlot

class ImplicitWaterMaskClient(context: Context) : AiClient<ImplicitWaterMaskInputSlot, AiObject>(context, ImplicitWaterMaskDetector(context), "MattingClient") {

    fun process(bitmap: Bitmap, item: ImplicitWaterMaskItem): Bitmap? {
        return runAction(object : MoveDataListener<Bitmap> {
            override fun run(): Bitmap? {
                // Returning the original bitmap, not null, means an unsupported device looks like
                // a successful call that produced the same image.
                if (!checkSupported()) {
                    Log.d(TAG, "water mask not support")
                    return bitmap
                }
                val input = detector.createInputSlot()
                val output = detector.createOutputSlot()
                input.setTargetBitmap(bitmap)
                // The detector receives whatever ImplicitWaterMaskItem.toString produces, so that
                // string form is what defines the watermark parameters.
                input.jsonSource = item.toString()
                detector.process(input, output)
                Log.d(TAG, "colorSpace to outside is ${output.outputBitmap.colorSpace}")
                return output.outputBitmap
            }

            override fun failure(code: ErrorCode, reason: String?): Bitmap? {
                FailureLogger.log(code, reason)
                return null
            }
        })
    }

    companion object
}
