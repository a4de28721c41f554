// Stand-in for the AI unit SDK's composition callback (not in the tree), written from its caller
// AICompositionClient.
package com.oplus.rensalia.eraser.client

import com.oplus.rensalia.eraser.data.AICompositionResult

/** Receives a composition run's result, a failure included. */
interface AICompositionCallback {
    fun onComposeResult(result: AICompositionResult)
}
