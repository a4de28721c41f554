/*
 * Configures the image_dereflection FrameDetector with bitmap input, protocol 204 and the shared
 * memory pool sizes, and returns results through a DeReflectionOutputSlot. Before the base
 * pre-processing runs, it reserves an output frame named result, sized like the first input frame,
 * so the output slot already holds a buffer of matching data size.
 */
package com.oplus.rensalia.eraser.detector

import android.content.Context

import com.oplus.rensalia.core.FramePackage
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.eraser.slot.DeReflectionOutputSlot

/**
 * 单图去反光组件
 */
class DeReflectionDetector(context: Context) :
    FrameDetector<BitmapInputSlot, DeReflectionOutputSlot>(context, "image_dereflection") {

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
        // If the first input frame is missing or invalid, no result frame is added and only the
        // base pre-processing runs.
        if (inputFrame != null && inputFrame.isValid()) {
            val memorySize = inputFrame.getDataSize()
            val alloc = applyFrameUnit(memorySize)
            alloc.setType(0b1)
            alloc.name = "result"
            oSlot.addFrameUnit(alloc)
        }
        // Called after the allocation, so the result frame is already in the output slot when the
        // base step runs.
        super.preProcess(iSlot, oSlot, framePackage)
    }

    override fun createOutputSlot(): DeReflectionOutputSlot {
        return DeReflectionOutputSlot(this)
    }
}
