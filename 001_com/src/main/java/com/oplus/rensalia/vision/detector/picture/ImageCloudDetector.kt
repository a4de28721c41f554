/*
 * Configures the "image_cloud" frame detector, which reads a bitmap input and writes into a plain
 * AiObject, and supplies its two-entry memory pool and protocol number to the base class.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.FrameDetector

class ImageCloudDetector(context: Context) : FrameDetector<BitmapInputSlot, AiObject>(context, "image_cloud") {
    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(2048, 2048)
    }

    override fun getProtocol(): Int {
        return 204
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    /**
     * Each call returns a new AiObject bound to this detector.
     */
    override fun createOutputSlot(): AiObject {
        return AiObject(this)
    }

    companion object
}
