/*
 * Defines the "hd_portrait" frame detector over generic frames and a plain AiObject output. Its
 * only custom step reserves an output frame unit before the base pre-processing.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot

class HDPortraitDetector(context: Context)
    : FrameDetector<FrameInputSlot, AiObject>(context, "hd_portrait") {

    override fun getProtocol(): Int {
        return 204
    }

    /**
     * Only frame 0 drives the size: the new unit matches it, is tagged type 1 and is left unnamed
     * here. A missing or invalid first frame skips the reservation.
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
