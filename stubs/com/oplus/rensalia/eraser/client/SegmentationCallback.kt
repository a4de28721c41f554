// Stand-in for the AI unit SDK's segmentation callback (not in the tree), written from its caller
// SegmentationClient.
package com.oplus.rensalia.eraser.client

import com.oplus.rensalia.eraser.data.SegmentationResult

/** Receives a segmentation run's progress (0..100) and then its result. */
interface SegmentationCallback {
    fun onProgress(progress: Int)

    fun onComplete(result: SegmentationResult)
}
