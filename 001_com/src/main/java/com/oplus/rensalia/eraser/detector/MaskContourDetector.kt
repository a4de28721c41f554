/*
 * Configures the "image_mask_contour" frame detector with fixed protocol and API level values, a
 * six-entry memory pool, a FrameInputSlot as input and a plain AiObject as output. It relies on
 * the inherited preProcess and adds no output frame unit itself.
 */
package com.oplus.rensalia.eraser.detector

import android.content.Context
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot

/**
 * 图像掩码轮廓
 */
class MaskContourDetector(context: Context) :
    FrameDetector<FrameInputSlot, AiObject>(context, "image_mask_contour") {

    companion object {
        private const val TIME = 1024
    }

    override fun getProtocol(): Int {
        return 204
    }

    override fun getApiLevel(): Int {
        return 143
    }

    override fun getConfigMemoryPool(): IntArray {
        // Expands to 1024, 1024, 3072, 3072, 8192, 8192.
        return intArrayOf(1024, 1024, 3 * TIME, 3 * TIME, 8 * TIME, 8 * TIME)
    }

    override fun createInputSlot(): FrameInputSlot {
        return FrameInputSlot(this)
    }

    override fun createOutputSlot(): AiObject {
        return AiObject(this)
    }

}
