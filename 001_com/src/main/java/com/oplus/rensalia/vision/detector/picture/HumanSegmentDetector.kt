/*
 * Configures the "human_segment" frame detector, taking generic frames and returning an AiObject,
 * with slot creation and memory pool left to the base class.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot

class HumanSegmentDetector(context: Context) : FrameDetector<FrameInputSlot, AiObject>(context, "human_segment") {

    override fun getProtocol(): Int {
        return 204
    }

    /**
     * Reservation is skipped when frame 0 is null or invalid. Otherwise, an unnamed type-1 unit of
     * the same size joins the output slot before the base pre-processing runs.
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
