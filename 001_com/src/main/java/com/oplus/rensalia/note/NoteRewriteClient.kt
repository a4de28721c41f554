/*
 * Extends AiClient with an inner inference callback that logs results under the NoteRewriteClient
 * tag and hands failures to an optional NoteCallback.
 */
package com.oplus.rensalia.note

import com.oplus.aisubsystem.sdk.common.utils.SDKLog
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameInputSlot

class NoteRewriteClient : com.oplus.aisubsystem.core.client.AiClient() {
    
    inner class RewriteFinishCallback(
        iSlot: FrameInputSlot,
        oSlot: AiObject,
        private val callback: NoteCallback?
    ) : com.oplus.aisubsystem.core.client.AiClient.InferenceCallback(iSlot, oSlot) {
        /**
         * Success is only logged; no output is passed to the NoteCallback from here.
         */
        override fun onInferenceSuccess(outputSlot: AiObject) {
            SDKLog.info("NoteRewriteClient", "onInferenceSuccess")
        }
        
        /**
         * The service's error code and message go to onStatus unchanged; with a null callback the
         * failure is only logged.
         */
        override fun onInferenceFailure(errorcode: Int, errormsg: String?) {
            SDKLog.error("NoteRewriteClient", "onInferenceFailure: err = $errorcode, msg = $errormsg")
            callback?.onStatus(errorcode, errormsg)
        }
    }
}
