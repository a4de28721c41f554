// Stand-in for the AI unit SDK's client failure log (com.oplus.aiunit.vision.client.FailureLogger), written from its callers:
// a client's failed run is logged with the service's error code and reason.
package com.oplus.aiunit.vision.client

import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.utils.LogUtils2

object FailureLogger {
    private const val TAG = "AiClientFailure"

    @JvmStatic
    fun log(code: ErrorCode?, reason: String?) {
        LogUtils2.error(TAG, "failure: code=${code?.value()} ($code), reason=$reason")
    }
}
