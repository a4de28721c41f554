/*
 * Configures the "image_interactive_seg" frame detector with fixed protocol and API level values,
 * an eight-entry memory pool, a FrameInputSlot as input and an
 * ImageInteractiveSegmentationOutputSlot as output. Before each run, preProcess adds one output
 * frame unit named "result" that copies the data type of the first input unit. It adds this unit
 * before handing control to the base preProcess.
 */
package com.oplus.rensalia.eraser.detector

import android.content.Context
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.FrameUnit
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.eraser.slot.ImageInteractiveSegmentationOutputSlot

/**
 * 图像交互分割
 */
class ImageInteractiveSegDetector(context: Context) :
    FrameDetector<FrameInputSlot, ImageInteractiveSegmentationOutputSlot>(context, "image_interactive_seg") {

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
        // Eight sizes: with TIME = 1024 they expand to 1024, 1024, 3072, 3072, 8192, 8192, 8192,
        // 8192.
        return intArrayOf(1024, 1024, 3 * TIME, 3 * TIME, 8 * TIME, 8 * TIME, 8 * TIME, 8 * TIME)
    }

    override fun createInputSlot(): FrameInputSlot {
        return FrameInputSlot(this)
    }

    override fun createOutputSlot(): ImageInteractiveSegmentationOutputSlot {
        return ImageInteractiveSegmentationOutputSlot(this)
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: AiObject, framePackage: FramePackage) {
        // Only index 0 is checked. If that unit is null or not valid, no output unit is added, but
        // the base preProcess still runs.
        val inputFrameUnit:FrameUnit? = iSlot.getFrameUnit(0)
        if(inputFrameUnit!= null && inputFrameUnit.isValid()){
            var outputFrameUnit: FrameUnit = applyFrameUnit(inputFrameUnit.getDataType())
            outputFrameUnit.setMode(1)
            outputFrameUnit.name = "result"
            oSlot.addFrameUnit(outputFrameUnit)
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }
}
