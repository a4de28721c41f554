/*
 * Configures the "image_label" frame detector, pairing a bitmap input slot with a label output
 * slot, and stores the context passed to it.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.vision.slot.picture.LabelOutputSlot

class LabelDetector(context: Context) : FrameDetector<BitmapInputSlot, LabelOutputSlot>(context, "image_label") {
    /**
     * Assigned once in the init block from the constructor argument and exposed publicly.
     */
    val context: Context
    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(512, 512)
    }

    override fun getProtocol(): Int {
        return 204
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): LabelOutputSlot {
        return LabelOutputSlot(this)
    }

    init {
        this.context = context
    }

    companion object
}
