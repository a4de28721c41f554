/*
 * Configures the "human_instance_segment" frame detector with generic frame input and AiObject
 * output, relying on base defaults for slots and memory pool.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot

class HumanInstanceSegmentDetector(context: Context) : FrameDetector<FrameInputSlot, AiObject>(context, "human_instance_segment") {

    override fun getProtocol(): Int {
        return 204
    }

    /**
     * Adds one unnamed type-1 output unit matching the first input frame's size ahead of
     * super.preProcess, so the base step sees the slot already holding it. With no valid first
     * frame, it adds nothing.
     */
    override fun preProcess(iSlot: FrameInputSlot, oSlot: AiObject, framePackage: FramePackage) {
        // reserve an output frame unit sized from the first input frame
        val iFrameUnit = iSlot.getFrameUnit(0)
        iFrameUnit?.let {
            if (it.isValid()) {
                val oFrameUnit = applyFrameUnit(it.getSize())
                oFrameUnit.setType(1)
                oSlot.addFrameUnit(oFrameUnit)
            }
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }

    companion object
}
