/*
 * Supplier that runs a StartRewriteAction through the client's runAction and returns its result
 * cast to a nullable String: the session id, or null when the action's failure path ran.
 */
package com.oplus.rensalia.note

import com.oplus.rensalia.nlp.client.AINoteRewriteClient
import java.util.function.Supplier

class StartRewriteTask(
    private val client: AINoteRewriteClient,
    private val text: String,
    private val createType: AINoteRewriteClient.NoteCreateType,
    private val extend: Map<String, Any>
) : Supplier<String?> {
    override fun get(): String? {
        return client.runAction(
            StartRewriteAction(
                client,
                text,
                createType,
                extend
            )
        ) as String?
    }
}
