/*
 * Binds the detector registered as "image_classify" to a bitmap input slot and a subject output
 * slot, each owned by this detector.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.vision.slot.picture.SubjectOutputSlot

class SubjectDetector(val context: Context) : FrameDetector<BitmapInputSlot, SubjectOutputSlot>(
    context,
    "image_classify"
) {

    override fun getProtocol(): Int = 204

    override fun createInputSlot(): BitmapInputSlot = BitmapInputSlot(this)

    override fun createOutputSlot(): SubjectOutputSlot = SubjectOutputSlot(this)

    companion object
}
