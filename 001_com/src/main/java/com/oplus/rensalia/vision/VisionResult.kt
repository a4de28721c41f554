/*
 * Bundles a detection timestamp, the list of detected items, and the last tracked frame.
 */
package com.oplus.rensalia.vision

import com.oplus.rensalia.vision.result.scan.DetectData
import java.util.ArrayList

class VisionResult {
    var detectTime = 0L

    var detectResult: ArrayList<DetectData>?= null

    var lastFrame: TrackFrame?= null

    companion object {
    }
}
