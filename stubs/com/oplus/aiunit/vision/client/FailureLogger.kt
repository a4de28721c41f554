// Stand-in for the AI unit SDK's client failure log (com.oplus.aiunit.vision.client.FailureLogger), written from its callers:
// a client's failed run is logged with the service's error code and reason, as BaseClient.Action.ErrorLogger logs it.
package com.oplus.aiunit.vision.client

import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.core.BaseClient

object FailureLogger {
    @JvmStatic
    fun log(code: ErrorCode?, reason: String?) {
        BaseClient.Action.ErrorLogger.log(code, reason)
    }
}
