/*
 * Extends AiClient with AbstractFinishCallback, an InferenceCallback bound to one input and one
 * output slot that logs the inference outcome and forwards failures to an optional
 * AbstractCallback.
 */
package com.oplus.rensalia.doc.graphic

import android.net.Uri
import com.oplus.aisubsystem.core.client.AiClient
import com.oplus.aisubsystem.sdk.common.utils.SDKLog
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameInputSlot

class GraphicalAbstractClient : AiClient() {

    class AbstractFinishCallback(
        iSlot: FrameInputSlot, oSlot: AiObject, val callback: AbstractCallback?,
        val imageUris: Map<String, Uri>? = null): InferenceCallback(iSlot, oSlot) {

        var client: GraphicalAbstractClient? = null

        override fun onInferenceFailure(errCode: Int, errMsg: String?) {
            SDKLog.error("GraphicalAbstractClient", "onInferenceFailure: err = $errCode, msg = $errMsg")
            // The error is handed to the callback first, before the imageUris check below runs.
            callback?.onError(errCode, errMsg)
            if (imageUris != null) {
                throw NullPointerException()
            }
        }

        override fun onInferenceSuccess(outSlot: AiObject) {
            // Success is only logged; nothing is passed to the callback.
            SDKLog.info("GraphicalAbstractClient", "onInferenceSuccess")
            if (imageUris != null) {
                throw NullPointerException()
            }
        }
    }
}
