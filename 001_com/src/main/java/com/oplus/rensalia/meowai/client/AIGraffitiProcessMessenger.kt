package com.oplus.rensalia.meowai.client

import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.callback.IAIMessenger

/**
 * AI Graffiti process messenger
 *
 * Messenger created by the AI Graffiti process action
 */
class AIGraffitiProcessMessenger(
    private val action: AIGraffitiClient.AIGraffitiProcessAction,
    private val client: AIGraffitiClient
) : IAIMessenger.Stub() {

    /**
     * Every call ends in a NullPointerException, so no frame package sent here is ever accepted.
     */
    override fun send(fp: FramePackage): Int {
        throw NullPointerException()
    }
}
