/*
 * Configures the "implicit_water_mask" frame detector, with an ImplicitWaterMaskInputSlot as input
 * and a plain AiObject as output. preProcess adds a "result" frame unit matching the first input
 * unit's data type, then calls the base preProcess. process runs the base processing first and
 * only then touches the output bitmap, so the color space is set on whatever the base run
 * produced. The color space comes from the input slot's getInputColorSpace.
 */
package com.oplus.rensalia.eraser.detector

import android.content.Context
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.FrameUnit
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.eraser.slot.ImplicitWaterMaskInputSlot

class ImplicitWaterMaskDetector(context: Context) :
    FrameDetector<ImplicitWaterMaskInputSlot, AiObject>(context, "implicit_water_mask") {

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

    override fun createInputSlot(): ImplicitWaterMaskInputSlot {
        return ImplicitWaterMaskInputSlot(this)
    }

    override fun createOutputSlot(): AiObject {
        return AiObject(this)
    }

    override fun process(inputSlot: ImplicitWaterMaskInputSlot, outputSlot: AiObject): ErrorCode {
        val errorCode = super.process(inputSlot, outputSlot)
        // keep the color space of the input image on the result
        if(outputSlot.getOutputBitmap()!= null){
            // This runs only when the base produced an output bitmap; without one the step is
            // skipped and the error code is unaffected.
            outputSlot.getOutputBitmap().setColorSpace(inputSlot.getInputColorSpace())
        }
        // The base error code is returned unchanged whether or not a bitmap was produced; a null
        // result from the base turns into a NullPointerException here.
        return errorCode!!
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: AiObject, framePackage: FramePackage) {
        // If the first input unit is missing or invalid, the output slot gets no unit, but the
        // base preProcess still runs.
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
