/*
 * Registers the longer name "face_omnidirectional_detection" with protocol 204 and produces a new
 * face output slot per request, leaving input slot creation to the base class.
 */
package com.oplus.aiunit.vision.detector.face

import android.content.Context

import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.aiunit.vision.slot.face.FaceOutputSlot

class FaceOmniDirectionalDetector(context: Context) :
    FrameDetector<FrameInputSlot?, FaceOutputSlot?>(
        context,
        "face_omnidirectional_detection"
    ) {
    override fun getProtocol(): Int {
        return 204
    }

    override fun createOutputSlot(): FaceOutputSlot {
        return FaceOutputSlot(this)
    }

    companion object
}
