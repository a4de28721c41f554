/*
 * Declares the "game_hot_zone" frame detector over bitmap input and a hot-zone output slot. Unlike
 * its neighbours, it leaves the memory pool configuration to the base class and keeps the context
 * it was built with.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.vision.slot.picture.GameHotZoneOutputSlot

class GameHotZoneDetector(context: Context) : FrameDetector<BitmapInputSlot, GameHotZoneOutputSlot>(context, "game_hot_zone") {

    override fun getProtocol(): Int {
        return 204
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): GameHotZoneOutputSlot {
        return GameHotZoneOutputSlot(this)
    }

    companion object
    /**
     * Exposes the constructor's context as a public property.
     */
    val context: Context = context
}
