/*
 * Runs the "sky_segment_256" detector. Before the base pre-processing, it reserves a type-1 output
 * unit the same size as the first input unit.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot

class SkySegment256Detector(context: Context) : FrameDetector<FrameInputSlot, AiObject>(
    context,
    "sky_segment_256"
) {

    override fun getProtocol(): Int = 204

    override fun preProcess(iSlot: FrameInputSlot, oSlot: AiObject, framePackage: FramePackage) {
        // If unit 0 is missing or empty, no output unit is added, but the base step still runs.
        iSlot.getFrameUnit(0)?.takeIf { it.hasData() }?.let {
            oSlot.addFrameUnit(applyFrameUnit(it.dataSize()).apply { setType(1) })
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }

    companion object
}
