/*
 * Runs StopRewriteAction and returns its Int code, falling back to kErrorInvalidServiceState when
 * the action's result is null.
 */
package com.oplus.rensalia.note

import com.oplus.rensalia.nlp.client.AINoteRewriteClient
import com.oplus.rensalia.core.protocol.common.ErrorCode
import java.util.function.Supplier

class StopRewriteTask(private val client: AINoteRewriteClient, private val sessionId: String): Supplier<Int?> {
    override fun get(): Int {
        val errorCode: Int? = client.runAction(StopRewriteAction(client, sessionId)) as Int?

        return errorCode ?: ErrorCode.kErrorInvalidServiceState.value()
    }
}
