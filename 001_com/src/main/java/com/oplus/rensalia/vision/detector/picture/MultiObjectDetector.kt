/*
 * Configures a frame detector whose name defaults to "multi_object_detection" and can be
 * overridden, reading generic frames into an object output slot.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.vision.slot.picture.ObjectOutputSlot

class MultiObjectDetector @JvmOverloads constructor(
    context: Context,
    name:String = "multi_object_detection"
) : FrameDetector<FrameInputSlot, ObjectOutputSlot>(context, name) {
    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(3072, 3072, 4096, 4096)
    }

    override fun getProtocol(): Int {
        return 204
    }

    override fun createOutputSlot(): ObjectOutputSlot {
        return ObjectOutputSlot(this)
    }

    companion object
}
