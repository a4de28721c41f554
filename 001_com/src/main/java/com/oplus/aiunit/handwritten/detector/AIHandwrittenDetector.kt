/*
 * Detector for handwriting built on TaggedFrameDetector; the constructor passes detectorName to
 * the base before appTag, the reverse of its own parameter order. It supplies the handwritten
 * input and output slots, each bound to this detector as its context, and reports a fixed protocol
 * number.
 */
package com.oplus.aiunit.handwritten.detector

import android.content.Context
import com.oplus.aiunit.aikit.base.aisdk.common.InputPacket
import com.oplus.aiunit.aikit.base.aisdk.common.OutputPacket
import com.oplus.aiunit.aikit.base.aisdk.common.TaggedFrameDetector
import com.oplus.rensalia.core.data.ServiceType
import com.oplus.aiunit.core.protocol.AiProtocols
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.aiunit.handwritten.slot.HandwrittenInputSlot
import com.oplus.aiunit.handwritten.slot.HandwrittenOutputSlot

class AIHandwrittenDetector(context: Context, appTag: String, detectorName: String) :
    TaggedFrameDetector<InputPacket, OutputPacket>(context, detectorName, appTag) {
    companion object {
        private const val TAG = "HandwrittenDetector"
    }

    /**
     * Logs and returns a new slot on every call; slots are not cached, and the output slot factory
     * below behaves the same way.
     */
    override fun createInputSlot(): HandwrittenInputSlot {
        LogUtils2.d(TAG, "createInputSlot")
        return HandwrittenInputSlot(this)
    }

    override fun createOutputSlot(): HandwrittenOutputSlot {
        LogUtils2.d(TAG, "createOutputSlot")
        return HandwrittenOutputSlot(this)
    }

    override fun getProtocol(): Int {
        // protocol id of the handwritten service
        val serviceType: ServiceType = AiProtocols.handwrittenServiceType
        return 204
    }
}
