/*
 * Builds a new IAIMessenger.Stub on every invoke. The stub's send takes a FramePackage, compares
 * its integer error code with kErrorNone, then reads the event type and JSON result parameters.
 */
package com.oplus.rensalia.nlp.client

import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.callback.IAIMessenger
import com.oplus.rensalia.core.protocol.common.ErrorCode

internal class AIDocRewriteMessengerFactory(private val client: AIDocRewriteClient) :
    () -> IAIMessenger.Stub {

    override fun invoke(): IAIMessenger.Stub {
        return object : IAIMessenger.Stub() {
            override fun send(fp: FramePackage?): Int {
                fp?.let {
                    // Any code other than kErrorNone's value takes this branch.
                    if (it.intErrorCode != ErrorCode.kErrorNone.value()) {
                        it.errorMessage
                        throw NullPointerException()
                    }
                    // Both parameters are looked up by their string keys.
                    val event = it.getParamStr("custom::event_type")
                    val messageString = it.getParamStr("package::json_result")
                    throw NullPointerException()
                } ?: kotlin.run {
                    return ErrorCode.kErrorNone.value()
                }
            }
        }
    }
}
