/*
 * Runs the "old_photo_repair" detector. Before the base pre-processing, it reserves an output
 * frame unit of type 1 that is the same size as the first input unit.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot

class PhotoRepairDetector(context: Context) :
    FrameDetector<FrameInputSlot, AiObject>(context, "old_photo_repair") {

    override fun getProtocol(): Int = 204

    override fun preProcess(iSlot: FrameInputSlot, oSlot: AiObject, framePackage: FramePackage) {
        // If input unit 0 is missing or holds no data, nothing is reserved, but super.preProcess
        // still runs.
        iSlot.getFrameUnit(0)?.takeIf { it.hasData() }?.let {
            oSlot.addFrameUnit(applyFrameUnit(it.dataSize()).apply { setType(1) })
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }

    companion object
}
