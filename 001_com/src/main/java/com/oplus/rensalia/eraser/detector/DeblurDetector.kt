/*
 * Configures the image_deblur FrameDetector with bitmap input, protocol 204 and the shared memory
 * pool sizes, and returns results through a DeblurOutputSlot. Pre-processing first adds a result
 * frame with the same data size as the first input frame, then defers to the base implementation.
 */
package com.oplus.rensalia.eraser.detector

import android.content.Context

import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.eraser.slot.DeblurOutputSlot

/**
 * 单图去模糊组件
 */
class DeblurDetector(context: Context) :
    FrameDetector<BitmapInputSlot, DeblurOutputSlot>(context, "image_deblur") {

    companion object {
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun getProtocol(): Int {
        return 204
    }

    override fun getConfigMemoryPool(): IntArray {
        val maxInputMemory = 1024
        val maxInputMemory2 = 1024
        val maxOutputMemory = 3072
        val maxOutputMemory2 = 3072
        val maxMemory = 8192
        val maxMemory2 = 8192
        return intArrayOf(
            maxInputMemory, maxInputMemory2,
            maxOutputMemory, maxOutputMemory2,
            maxMemory, maxMemory2
        )
    }

    override fun preProcess(
        iSlot: FrameInputSlot,
        oSlot: AiObject,
        framePackage: FramePackage
    ) {
        // 按输入帧大小为输出预先分配结果帧
        val inputFrame = iSlot.getFrameUnit(0)
        // A null or invalid first input frame skips the allocation, leaving the output slot
        // without a result frame.
        if (inputFrame != null && inputFrame.isValid()) {
            val memorySize = inputFrame.getDataSize()
            val alloc = applyFrameUnit(memorySize)
            alloc.setType(0b1)
            alloc.name = "result"
            oSlot.addFrameUnit(alloc)
        }
        // Must follow addFrameUnit so the result frame is in place before the base pre-processing
        // starts.
        super.preProcess(iSlot, oSlot, framePackage)
    }

    override fun createOutputSlot(): DeblurOutputSlot {
        return DeblurOutputSlot(this)
    }
}
