/*
 * Gives the base frame detector the name "face_landmark" and protocol 204, and creates a face
 * output slot bound to this detector on every call.
 */
package com.oplus.aiunit.vision.detector.face

import android.content.Context

import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.aiunit.vision.slot.face.FaceOutputSlot

class FaceLandmark106Detector(context: Context) :
    FrameDetector<FrameInputSlot?, FaceOutputSlot?>(context, "face_landmark") {
    override fun getProtocol(): Int {
        return 204
    }

    override fun createOutputSlot(): FaceOutputSlot {
        return FaceOutputSlot(this)
    }

    companion object
}
