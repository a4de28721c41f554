/*
 * Sets up a frame detector that wraps its outputs in CommonOutputSlot, with the detector itself as
 * the slot's context. It also supplies a fixed two-entry memory pool configuration.
 */
package com.oplus.rensalia.common.detector

import android.content.Context
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.common.slot.CommonOutputSlot

/**
 * 创建 CommonOutputSlot 作为输出槽的 Detector
 */
class CommonDetector(context: Context, labelPath: String) : FrameDetector<FrameInputSlot, AiObject>(context, labelPath) {

    override fun createOutputSlot(): AiObject {
        // Passing this requires the detector to be usable as an AiContext.
        return CommonOutputSlot(this)
    }

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(
            512,
            512
        )
    }

}
