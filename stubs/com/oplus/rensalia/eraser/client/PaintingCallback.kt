// Stand-in for the AI unit SDK's inpainting callback (outside SDK, not in the tree), written from its
// implementer InpaintClient.InternalPaintCallback and the calls in InpaintClient.
package com.oplus.rensalia.eraser.client

import com.oplus.rensalia.eraser.data.InpaintingResult

/** Receives an inpainting run's progress (0..100) and its results: status 0 intermediate, 1 final. */
interface PaintingCallback {
    fun onProgress(progress: Int)

    fun onComplete(status: Int, result: InpaintingResult?)
}
