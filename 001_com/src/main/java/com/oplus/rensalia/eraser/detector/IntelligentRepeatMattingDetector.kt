/*
 * Configures the "image_intelligent_repeat_matting" frame detector, which takes a FrameInputSlot
 * and returns a plain AiObject. Its preProcess prepares one output frame unit named "result" that
 * copies the data type of the first input unit. It adds that unit to the output slot before the
 * base preProcess is called.
 */
package com.oplus.rensalia.eraser.detector

import android.content.Context
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.FrameUnit
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot

/**
 * 图像智能重复检测
 */
class IntelligentRepeatMattingDetector(context: Context) :
    FrameDetector<FrameInputSlot, AiObject>(context, "image_intelligent_repeat_matting") {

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
        // With TIME = 1024 the pool is 1024, 1024, 3072, 3072, 8192, 8192.
        return intArrayOf(1024, 1024, 3 * TIME, 3 * TIME, 8 * TIME, 8 * TIME)
    }

    override fun createInputSlot(): FrameInputSlot {
        return FrameInputSlot(this)
    }

    override fun createOutputSlot(): AiObject {
        return AiObject(this)
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: AiObject, framePackage: FramePackage) {
        val inputFrameUnit:FrameUnit? = iSlot.getFrameUnit(0)
        // A null or invalid first unit leaves the output slot without a result unit; the base
        // preProcess is reached either way.
        if(inputFrameUnit!= null && inputFrameUnit.isValid()){
            var outputFrameUnit: FrameUnit = applyFrameUnit(inputFrameUnit.getDataType())
            outputFrameUnit.setMode(1)
            outputFrameUnit.name = "result"
            oSlot.addFrameUnit(outputFrameUnit)
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }
}
