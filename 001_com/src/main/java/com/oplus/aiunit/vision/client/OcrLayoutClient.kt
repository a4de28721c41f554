/*
 * Returns layout items detected in a bitmap by OcrLayoutDetector. The run is delegated to
 * VisionClient's processInner, with true as its second argument.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.aiunit.vision.detector.ocr.OcrLayoutDetector
import com.oplus.rensalia.vision.result.ocr.LayoutItem
import com.oplus.rensalia.vision.slot.ocr.OcrLayoutOutputSlot

class OcrLayoutClient(context: Context)
    : VisionClient<BitmapInputSlot, OcrLayoutOutputSlot>(
    context = context,
    baseDetector = OcrLayoutDetector(context),
    tag = TAG) {

    companion object {
        private const val TAG = "OcrLayoutClient"
    }

    /**
     * If processInner returns null, the safe call turns it into a null list.
     */
    fun process(bitmap: Bitmap): List<LayoutItem>? {
        return processInner(bitmap, true)?.getResult()
    }
}
