package com.oplus.rensalia.vision

import com.oplus.rensalia.vision.result.scan.DetectData
import java.util.ArrayList

class VisionResult {
    var timestamp = 0L

    /**
     * Stays null until a result fills it in.
     */
    var detectDataList: ArrayList<DetectData>?= null

    var info: ArraySimilarityUtil?= null

    companion object {
    }
}
