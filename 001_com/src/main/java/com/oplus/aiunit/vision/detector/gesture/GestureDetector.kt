/*
 * Declares the gesture detector: a FrameDetector fed by FrameInputSlot whose results go to a
 * GestureOutputSlot bound to this detector.
 */
package com.oplus.aiunit.vision.detector.gesture

import android.content.Context

import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.aiunit.vision.slot.gesture.GestureOutputSlot

import kotlin.jvm.JvmOverloads

class GestureDetector @JvmOverloads constructor(
    context: Context,
    name: String = "gesture_detection"
) : FrameDetector<FrameInputSlot, GestureOutputSlot>(context, name) {

    companion object {}

    override fun createOutputSlot(): GestureOutputSlot {
        return GestureOutputSlot(this)
    }

    override fun getProtocol(): Int {
        return 204
    }
}
