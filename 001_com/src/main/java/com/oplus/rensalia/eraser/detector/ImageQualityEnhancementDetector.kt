/*
 * Configures the "image_quality_enhancement" frame detector, which takes a BitmapInputSlot and
 * produces an ImageQualityEnhancementOutputSlot. preProcess uses the first input frame unit only
 * as a gate. When that unit is present and valid, one "result" unit of a fixed data type is added,
 * and then the base preProcess runs.
 */
package com.oplus.rensalia.eraser.detector

import android.content.Context
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.FrameUnit
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.eraser.slot.ImageQualityEnhancementOutputSlot

/**
 * 图像质量增强
 */
class ImageQualityEnhancementDetector(context: Context) :
    FrameDetector<BitmapInputSlot, ImageQualityEnhancementOutputSlot>(context, "image_quality_enhancement") {

    companion object {
        private const val TIME = 1024
    }

    override fun getProtocol(): Int {
        return 204
    }

    override fun getConfigMemoryPool(): IntArray {
        // Six sizes: with TIME = 1024 they are 1024, 1024, 3072, 3072, 8192, 8192.
        return intArrayOf(
            1024,
            1024,
            3 * TIME,
            3 * TIME,
            8 * TIME,
            8 * TIME
        )
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): ImageQualityEnhancementOutputSlot {
        return ImageQualityEnhancementOutputSlot(this)
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: AiObject, framePackage: FramePackage) {
        // The input unit is only tested for presence and validity; nothing else from it carries
        // over to the output unit.
        val inputFrameUnit:FrameUnit? = iSlot.getFrameUnit(0)
        if(inputFrameUnit!= null && inputFrameUnit.isValid()){
            // the output unit uses a fixed data type instead of the input's
            var outputFrameUnit: FrameUnit = applyFrameUnit(67108864)
            outputFrameUnit.setMode(1)
            outputFrameUnit.name = "result"
            oSlot.addFrameUnit(outputFrameUnit)
        }
        // This runs whether or not the result unit was added, so a missing or invalid first input
        // unit still reaches the base preProcess.
        super.preProcess(iSlot, oSlot, framePackage)
    }
}
