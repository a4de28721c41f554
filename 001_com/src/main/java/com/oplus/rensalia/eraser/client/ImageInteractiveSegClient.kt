/*
 * Performs interactive segmentation. The original image and a second bitmap, sent under the key
 * "mask", are processed by an ImageInteractiveSegDetector and turned into an
 * ImageInteractiveSegmentationResult. process makes new slots on each call inside runAction, and
 * the output slot converts the detector's status value into the result object.
 */
package com.oplus.rensalia.eraser.client

import android.content.Context
import com.oplus.rensalia.core.BaseClient
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.eraser.data.ImageInteractiveSegmentationResult
import com.oplus.rensalia.eraser.detector.ImageInteractiveSegDetector
import com.oplus.rensalia.eraser.slot.ImageInteractiveSegmentationOutputSlot

public class ImageInteractiveSegClient public constructor(context: Context) :
    BaseClient<FrameInputSlot, ImageInteractiveSegmentationOutputSlot>(
        context, ImageInteractiveSegDetector(
            context
        ), "ImageInteractiveSegClient"
    ) {

    public fun process(orgImg: android.graphics.Bitmap, circleImg: android.graphics.Bitmap): com.oplus.rensalia.eraser.data.ImageInteractiveSegmentationResult? {
        return runAction(object : Action<ImageInteractiveSegmentationResult?> {
            override fun run(): ImageInteractiveSegmentationResult? {
                LogUtils2.d(tag, "start image interactive seg.")
                LogUtils2.d(
                    tag, "process orgImg = " + orgImg.toSimpleString() + " , circleImg = " + circleImg.toSimpleString()
                )
                val inputSlot = detector.createInputSlot()
                // result stays null unless the original image is accepted, so a failed
                // setTargetBitmap returns null and the null is still logged below.
                var result: ImageInteractiveSegmentationResult? = null
                if (inputSlot.setTargetBitmap(orgImg, true) == 0) {
                    // Only the original image's load result decides whether processing runs. The
                    // circle image is attached under "mask" without its return value being read.
                    inputSlot.setBitmap(circleImg, "mask", true)
                    val outputSlot = detector.createOutputSlot() as ImageInteractiveSegmentationOutputSlot
                    val code = detector.process(inputSlot, outputSlot)
                    result = outputSlot.getResult(code.value())
                }

                LogUtils2.d(tag, "process result = $result")
                return result
            }

            override fun failure(code: ErrorCode?, msg: kotlin.String?): ImageInteractiveSegmentationResult? {
                Action.ErrorLogger.log(code, msg)
                return null
            }
        })
    }

    companion object
}
