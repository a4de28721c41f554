/*
 * Implements the IAIMessenger stub for an AasClientBase. It answers each send call with an integer
 * status code.
 */
package com.oplus.rensalia.av.client

import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.callback.IAIMessenger
import com.oplus.rensalia.core.protocol.common.ErrorCode

class AasClientMessenger(private val outer: AasClientBase) : IAIMessenger.Stub() {
    override fun send(framePackage: FramePackage?): Int {
        if (framePackage != null) {
            throw NullPointerException()
        }
        // A null package gets the integer value of the no-error code.
        return ErrorCode.kErrorNone.value()
    }
}
