// Stand-in for the AI unit SDK's auto-correction callback (not in the tree), written from its caller
// AutoCorrectionClient.
package com.oplus.rensalia.eraser.client

import com.oplus.rensalia.eraser.data.AutoCorrectionResult

/** Receives the result of a perspective auto-correction run, a failure included. */
interface AutoCorrectionCallback {
    fun onCorrectionResult(result: AutoCorrectionResult)
}
