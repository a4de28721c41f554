/*
 * Runs WaitProcessAction for one session through runAction; StartRewriteAction submits it to
 * TaskExecutor right after starting.
 */
package com.oplus.rensalia.note

import com.oplus.rensalia.nlp.client.AINoteRewriteClient
import java.util.function.Supplier

class WaitProcessTask(private val client: AINoteRewriteClient, private val sessionId: String) : Supplier<String?> {
    override fun get(): String? {
       return client.runAction(WaitProcessAction(client, sessionId))  as String?
    }
}
