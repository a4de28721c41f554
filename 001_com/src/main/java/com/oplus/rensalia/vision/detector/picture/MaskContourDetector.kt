/*
 * Configures the "image_mask_contour" frame detector over plain frame input and AiObject output,
 * giving the base class its six-entry memory pool, protocol number and freshly built slots.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot

class MaskContourDetector(context: Context) : FrameDetector<FrameInputSlot, AiObject>(context, "image_mask_contour") {
    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(1024, 1024, 3072, 3072, 8192, 8192)
    }

    override fun getProtocol(): Int {
        return 204
    }

    /**
     * Each call returns a new slot bound to this detector.
     */
    override fun createInputSlot(): FrameInputSlot {
        return FrameInputSlot(this)
    }

    override fun createOutputSlot(): AiObject {
        return AiObject(this)
    }

    companion object
}
