/*
 * Receives FramePackages as an IAIMessenger stub and logs each one under the
 * "GraphicalAbstractClient" tag, either its error code and message or its event type and JSON
 * result. The constructor argument is not stored; the client field stays null unless set
 * afterwards.
 */
package com.oplus.rensalia.doc.graphic

import com.oplus.aisubsystem.sdk.common.utils.SDKLog
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.callback.IAIMessenger
import com.oplus.rensalia.core.protocol.common.ErrorCode

class GraphicalMessenger(client: GraphicalAbstractClient?) : IAIMessenger.Stub() {
    var client: GraphicalAbstractClient? = null

    /**
     * Only a null package reaches the kErrorNone return at the end.
     */
    override fun send(fp: FramePackage?): Int {
        fp?.apply {
            val errCode = errorCode
            // Error packages are logged with their message before any event parameter is read.
            if (errCode != ErrorCode.kErrorNone.value()) {
                SDKLog.error("GraphicalAbstractClient", "send: errCode = $errCode, errMsg = $errorMsg")
                throw NullPointerException()
            }
            // Both keys are read as nullable strings, so a missing event type falls through to the
            // unknown-type warning.
            val eventType: String? = paramPackage.getString("custom::event_type")
            val jsonResult: String? = paramPackage.getString("package::json_result")
            SDKLog.debug("GraphicalAbstractClient", "send: eventType = $eventType, jsonResult = $jsonResult")
            if ("message" == eventType) {
                throw NullPointerException()
            }
            if ("messageFinished" == eventType) {
                throw NullPointerException()
            }
            SDKLog.warn("GraphicalAbstractClient", "send: unknown event type = $eventType")
            throw NullPointerException()
        }
        return ErrorCode.kErrorNone.value()
    }
}
