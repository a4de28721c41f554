/*
 * Binds the image_layout_analysis model as a FrameDetector that takes a bitmap through
 * BitmapInputSlot and returns a generic AiObject, with both slots created around this detector and
 * the name fixed.
 */
package com.oplus.aiunit.vision.detector.layout

import android.content.Context

import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector

class LayoutAnalysisDetector constructor(context: Context) :
    FrameDetector<BitmapInputSlot, AiObject>(context, "image_layout_analysis") {

    companion object {}

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): AiObject {
        return AiObject(this)
    }

    override fun getProtocol(): Int {
        return 204
    }
}
