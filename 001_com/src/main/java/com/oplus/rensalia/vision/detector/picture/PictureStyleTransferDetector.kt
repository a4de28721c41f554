/*
 * Runs the "picture_style_transfer" detector. Before the base pre-processing, it reserves a type-1
 * output unit sized to match the first input unit.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot

class PictureStyleTransferDetector(context: Context) :
    FrameDetector<FrameInputSlot, AiObject>(context, "picture_style_transfer") {

    override fun getProtocol(): Int = 204

    override fun preProcess(iSlot: FrameInputSlot, oSlot: AiObject, framePackage: FramePackage) {
        // The output unit is added before super.preProcess runs, and it is skipped when unit 0 is
        // absent or holds no data.
        iSlot.getFrameUnit(0)?.takeIf { it.hasData() }?.let {
            oSlot.addFrameUnit(applyFrameUnit(it.dataSize()).apply { setType(1) })
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }

    companion object
}
