/*
 * Runs the "sky_replace" detector with its own SkyReplaceInputSlot. Before the base
 * pre-processing, it reserves a type-1 output unit the same size as the first input unit.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.vision.slot.picture.SkyReplaceInputSlot

class SkyReplaceDetector(context: Context) :
    FrameDetector<SkyReplaceInputSlot, AiObject>(context, "sky_replace") {

    override fun getProtocol(): Int = 204

    override fun createInputSlot() = SkyReplaceInputSlot(this)

    override fun preProcess(iSlot: FrameInputSlot, oSlot: AiObject, framePackage: FramePackage) {
        // Nothing is reserved when unit 0 is missing or holds no data, and super.preProcess runs
        // in either case.
        iSlot.getFrameUnit(0)?.takeIf { it.hasData() }?.let {
            oSlot.addFrameUnit(applyFrameUnit(it.dataSize()).apply { setType(1) })
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }

    companion object
}
