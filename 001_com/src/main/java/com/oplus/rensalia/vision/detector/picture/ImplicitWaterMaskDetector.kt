/*
 * Configures the "implicit_water_mask" frame detector around a dedicated input slot and a plain
 * AiObject output. Pre-processing reserves a type-1 output unit named "result", sized from the
 * first input frame, and then the base step runs. After the base process call, the output bitmap,
 * when one exists, is given the input slot's color space so the result keeps the input's color
 * handling.
 */
package com.oplus.rensalia.vision.detector.picture

import android.annotation.SuppressLint
import android.content.Context
import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.vision.slot.picture.ImplicitWaterMaskInputSlot

class ImplicitWaterMaskDetector(context: Context) : FrameDetector<ImplicitWaterMaskInputSlot, AiObject>(context, "implicit_water_mask") {
    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(1024, 1024, 3072, 3072, 8192, 8192)
    }

    override fun getProtocol(): Int {
        return 204
    }

    override fun createInputSlot(): ImplicitWaterMaskInputSlot {
        return ImplicitWaterMaskInputSlot(this)
    }

    override fun createOutputSlot(): AiObject {
        return AiObject(this)
    }

    /**
     * The lint suppression covers Bitmap.setColorSpace, an Android API level 29 call used below.
     */
    @SuppressLint("NewApi")
    override fun process(
        inputSlot: ImplicitWaterMaskInputSlot,
        outputSlot: AiObject
    ): ErrorCode {
        // Runs the base detection first, because the color space can only be applied after the
        // output bitmap has been produced; the error code is returned unchanged whether or not a
        // bitmap exists.
        val errorCode = super.process(inputSlot, outputSlot)

        // carry the input's color space over to the output bitmap
        if (outputSlot.outputBitmap != null) {
            outputSlot.outputBitmap.setColorSpace(inputSlot.getInputColorSpace())
        }
        return errorCode!!
    }

    override fun preProcess(iSlot: FrameInputSlot, oSlot: AiObject, framePackage: FramePackage) {
        // reserve an output frame unit sized from the first input frame
        val iFrameUnit = iSlot.getFrameUnit(0)
        iFrameUnit?.let {
            if (it.isValid()) {
                val oFrameUnit = applyFrameUnit(it.getSize())
                oFrameUnit.setType(1)
                oFrameUnit.name = "result"
                oSlot.addFrameUnit(oFrameUnit)
            }
        }
        super.preProcess(iSlot, oSlot, framePackage)
    }

    companion object
}
