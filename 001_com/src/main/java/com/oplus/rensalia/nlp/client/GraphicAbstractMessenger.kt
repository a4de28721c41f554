/*
 * Receives pipeline frame packages for an AIGraphicAbstractClient and branches on the frame's
 * error code. A code other than kErrorNone leads to reading the error message; otherwise the event
 * type and JSON result are read from the parameter bundle under the same keys the note rewrite
 * messengers use.
 */
package com.oplus.rensalia.nlp.client

import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.callback.IAIMessenger
import com.oplus.rensalia.core.protocol.common.ErrorCode

class GraphicAbstractMessenger(private val mClient: AIGraphicAbstractClient) : IAIMessenger.Stub() {

    override fun send(fp: FramePackage?): Int {
        if (fp != null) {
            val errCode: Int = fp.getErrorCode()
            if (errCode != ErrorCode.kErrorNone.value()) {
                val errMsg = fp.getErrorMessage()
                throw NullPointerException()
            } else {
                val eventParams = fp.paramPackage
                val eventType = eventParams.getString("custom::event_type")
                val jsonResult = eventParams.getString("package::json_result")
                throw NullPointerException()
            }
        }
        // A null frame skips both branches and is reported as success.
        return ErrorCode.kErrorNone.value()
    }
}
