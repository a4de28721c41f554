/*
 * Names the detector "face_detection", returns protocol 204 and creates a face output slot per
 * call, while the base class supplies the frame input slot.
 */
package com.oplus.aiunit.vision.detector.face

import android.content.Context

import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.aiunit.vision.slot.face.FaceOutputSlot

class FaceDetector(context: Context) :
    FrameDetector<FrameInputSlot?, FaceOutputSlot?>(context, "face_detection") {
    override fun getProtocol(): Int {
        return 204
    }

    override fun createOutputSlot(): FaceOutputSlot {
        return FaceOutputSlot(this)
    }

    companion object
}
