/*
 * Configures the "aigc_segmentation" frame detector, which takes a BitmapInputSlot and produces a
 * SegmentationOutputSlot. preProcess reads the first frame unit of the input slot. If that unit is
 * present and valid, it adds a "result" unit with the same data type before the base preProcess
 * runs.
 */
package com.oplus.rensalia.eraser.detector

import android.content.Context
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.FrameUnit
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.eraser.slot.SegmentationOutputSlot

class SegmentationDetector(context: Context) :
    FrameDetector<BitmapInputSlot, SegmentationOutputSlot>(context, "aigc_segmentation") {

    companion object {
        private const val TIME = 1024
    }

    override fun getProtocol(): Int {
        return 204
    }

    override fun getApiLevel(): Int {
        return 143
    }

    override fun getConfigMemoryPool(): IntArray {
        // Six entries: with TIME = 1024 they are 1024, 1024, 3072, 3072, 8192, 8192.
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

    override fun createOutputSlot(): SegmentationOutputSlot {
        return SegmentationOutputSlot(this)
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: AiObject, framePackage: FramePackage) {
        val inputFrameUnit:FrameUnit? = iSlot.getFrameUnit(0)
        // When the unit is missing or invalid nothing is added, so the output slot holds no
        // "result" unit, but the base preProcess still runs.
        if(inputFrameUnit!= null && inputFrameUnit.isValid()){
            var outputFrameUnit: FrameUnit = applyFrameUnit(inputFrameUnit.getDataType())
            outputFrameUnit.setMode(1)
            outputFrameUnit.name = "result"
            oSlot.addFrameUnit(outputFrameUnit)
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }
}
