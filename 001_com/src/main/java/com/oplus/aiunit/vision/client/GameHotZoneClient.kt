/*
 * Sends one bitmap through the shared VisionClient path with a hot-zone detector and returns the
 * detected hot-zone items, or null when that path yields no output slot.
 */
package com.oplus.aiunit.vision.client

import android.content.Context
import android.graphics.Bitmap
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.vision.detector.picture.GameHotZoneDetector
import com.oplus.rensalia.vision.result.picture.GameHotZoneItem
import com.oplus.rensalia.vision.slot.picture.GameHotZoneOutputSlot

class GameHotZoneClient(context: Context) :
    VisionClient<BitmapInputSlot, GameHotZoneOutputSlot>(context, GameHotZoneDetector(context), "GameHotZoneClient") {

    fun process(bitmap: Bitmap): List<GameHotZoneItem>? {
        return processInner(bitmap, true)?.getResult()
    }

    companion object
}
