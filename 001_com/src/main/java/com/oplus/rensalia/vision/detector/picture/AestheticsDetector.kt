/*
 * Configures a frame detector registered under "image_aesthetics" that takes bitmap input and
 * reports a score, supplying its memory pool sizes, protocol number and the slot objects the base
 * detector fills.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.vision.slot.picture.ScoreOutputSlot

class AestheticsDetector(context: Context) : FrameDetector<BitmapInputSlot, ScoreOutputSlot>(context, "image_aesthetics") {
    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(1024, 1024)
    }

    override fun getProtocol(): Int {
        return 204
    }

    /**
     * Each call builds a new slot bound to this detector.
     */
    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): ScoreOutputSlot {
        return ScoreOutputSlot(this)
    }

    companion object
}
