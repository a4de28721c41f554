/*
 * Ties the ocr_layout model to a FrameDetector that takes a bitmap via BitmapInputSlot and returns
 * an OcrLayoutOutputSlot. Both slots are built around this detector, the protocol is 204 and the
 * name is fixed.
 */
package com.oplus.aiunit.vision.detector.ocr

import android.content.Context

import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.vision.slot.ocr.OcrLayoutOutputSlot

class OcrLayoutDetector(context: Context) :
    FrameDetector<BitmapInputSlot, OcrLayoutOutputSlot>(context, "ocr_layout") {

    companion object {}

    override fun getProtocol(): Int {
        return 204
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): OcrLayoutOutputSlot {
        return OcrLayoutOutputSlot(this)
    }
}
