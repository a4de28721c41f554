/*
 * Configures the "image_matting" frame detector with matting-specific input and output slots. Its
 * pre-processing reserves an output unit named "matting_list", larger than the first input frame,
 * before the base pre-processing runs.
 */
package com.oplus.rensalia.vision.detector.picture

import android.content.Context
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.vision.slot.picture.MattingInputSlot
import com.oplus.rensalia.vision.slot.picture.MattingOutputSlot

class MattingDetector(context: Context) : FrameDetector<MattingInputSlot, MattingOutputSlot>(context, "image_matting") {
    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(4096, 4096, 4096, 4096)
    }

    override fun getProtocol(): Int {
        return 204
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: AiObject, framePackage: FramePackage) {
        // reserve an output frame unit of 4/3 the first input frame's size
        val iFrameUnit = iSlot.getFrameUnit(0)
        // Nothing is reserved when frame 0 is null or invalid.
        iFrameUnit?.let{
            if (it.isValid()) {
                // Multiplying by 4 before dividing by 3 scales the size up by a third; for
                // example, a first frame of size 300 yields an output unit of size 400.
                val oFrameUnit = applyFrameUnit(it.getSize() * 4 /3)
                oFrameUnit.setType(1)
                oFrameUnit.name = "matting_list"
                oSlot.addFrameUnit(oFrameUnit)
            }
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }

    override fun createInputSlot(): MattingInputSlot {
        return MattingInputSlot(this)
    }

    override fun createOutputSlot(): MattingOutputSlot {
        return MattingOutputSlot(this)
    }

    companion object
}
