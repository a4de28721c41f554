/*
 * Runs the "picture_super_resolution" detector. Before the base pre-processing, it reserves a
 * type-1 output unit that is four times the size of the first input unit and is keyed "sr_result".
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot

class PictureSuperResolutionDetector(context: Context) : FrameDetector<FrameInputSlot, AiObject>(
    context,
    "picture_super_resolution"
) {

    override fun getProtocol(): Int = 204

    override fun preProcess(iSlot: FrameInputSlot, oSlot: AiObject, framePackage: FramePackage) {
        iSlot.getFrameUnit(0)?.takeIf { it.hasData() }?.let {
            // A first input unit with a dataSize of 1000 gives a reserved output of 4000. A
            // missing or empty unit reserves nothing, and the base step still runs.
            oSlot.addFrameUnit(applyFrameUnit(it.dataSize() * FACTOR).apply {
                setType(1)
                key = KEY_SR_RESULT
            })
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }

    companion object {
        private const val FACTOR = 4
        private const val KEY_SR_RESULT = "sr_result"
    }
}
