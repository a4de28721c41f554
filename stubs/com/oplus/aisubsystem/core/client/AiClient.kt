// Stand-in for the AI subsystem SDK's com.oplus.aisubsystem.core.client.AiClient: the base of a client of the AI
// subsystem service, with the callback an inference reports to. The service is not on this host, so no inference
// runs and no callback is told anything.
package com.oplus.aisubsystem.core.client

import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameInputSlot

open class AiClient {
    /** Hears how one inference over its input and output slots ended. */
    abstract class InferenceCallback(val inputSlot: FrameInputSlot, val outputSlot: AiObject) {
        abstract fun onInferenceSuccess(outputSlot: AiObject)

        abstract fun onInferenceFailure(errorCode: Int, errorMsg: String?)
    }
}
