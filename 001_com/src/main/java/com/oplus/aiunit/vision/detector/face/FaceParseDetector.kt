/*
 * Named "face_parse" with plain AiObject output, this detector adds one new frame unit matching
 * the first input unit's data type before the base preprocessing runs.
 */
package com.oplus.aiunit.vision.detector.face

import android.content.Context

import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot

class FaceParseDetector(context: Context) :
    FrameDetector<FrameInputSlot?, AiObject?>(context, "face_parse") {
    override fun getProtocol(): Int {
        return 204
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: AiObject, framePackage: FramePackage) {
        // Pass the first input frame on to the output slot as a new frame unit
        val faceOutput = iSlot.getFrameUnit(0)
        // A missing or invalid first unit adds nothing, and preprocessing still continues below.
        if (faceOutput != null && faceOutput.isValid()) {
            val input = applyFrameUnit(faceOutput.getDataType())
            input.setFlag(1)
            oSlot.addFrameUnit(input)
        }
        // This call comes last, so the output slot already holds the added unit when the base step
        // runs.
        super.preProcess(iSlot, oSlot, framePackage)
    }

    companion object
}
