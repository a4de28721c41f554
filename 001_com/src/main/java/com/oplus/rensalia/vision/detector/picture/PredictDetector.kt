/*
 * Binds the "image_predict" detector to a bitmap input slot and a prediction output slot, each
 * created with this detector as its owner.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.vision.slot.picture.PredictOutputSlot

class PredictDetector(val context: Context) : FrameDetector<BitmapInputSlot, PredictOutputSlot>(
    context,
    "image_predict"
) {

    override fun getProtocol(): Int = 204

    override fun createInputSlot() = BitmapInputSlot(this)
    override fun createOutputSlot() = PredictOutputSlot(this)

    companion object
}
