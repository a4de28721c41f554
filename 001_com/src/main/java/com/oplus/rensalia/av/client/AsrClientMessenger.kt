/*
 * Implements the IAIMessenger stub for an AsrClientBase. It reports the outcome of each send call
 * as an integer status code.
 */
package com.oplus.rensalia.av.client

import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.callback.IAIMessenger
import com.oplus.rensalia.core.protocol.common.ErrorCode

class AsrClientMessenger(private val outer: AsrClientBase) : IAIMessenger.Stub() {
    override fun send(framePackage: FramePackage?): Int {
        if (framePackage != null) {
            framePackage.params.getParam("asr_status")
            throw NullPointerException()
        } else {
            // Only a null package takes this branch and gets the no-error value.
            return ErrorCode.kErrorNone.value()
        }
    }
}
