/*
 * Binds the "image_similar" detector to bitmap input and score output slots, each owned by this
 * detector.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.vision.slot.picture.ScoreOutputSlot

class SimilarDetector(context: Context) :
    FrameDetector<BitmapInputSlot, ScoreOutputSlot>(context, "image_similar") {

    /**
     * Two entries of 2 * 512 = 1024 each, matching NearDupDetector.
     */
    override fun getConfigMemoryPool(): IntArray = intArrayOf(2 * 512, 2 * 512)

    override fun getProtocol(): Int = 204

    override fun createInputSlot(): BitmapInputSlot = BitmapInputSlot(this)

    override fun createOutputSlot(): ScoreOutputSlot = ScoreOutputSlot(this)

    companion object
}
