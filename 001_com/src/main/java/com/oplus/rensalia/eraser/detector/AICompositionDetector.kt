/*
 * Configures a FrameDetector registered as image_ai_composition that takes bitmap input, reports
 * protocol 204 and hands results to an AICompositionOutputSlot. It adds no pre-processing step of
 * its own.
 */
package com.oplus.rensalia.eraser.detector

import android.content.Context

import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.eraser.slot.AICompositionOutputSlot

/**
 * 图片构图分析组件
 */
class AICompositionDetector(context: Context) :
    FrameDetector<BitmapInputSlot, AICompositionOutputSlot>(context, "image_ai_composition") {

    companion object {
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun getProtocol(): Int {
        return 204
    }

    /**
     * 获取模型配置的内存池
     *
     * @return IntArray 内存池配置
     */
    override fun getConfigMemoryPool(): IntArray {
        // Six values in three equal pairs, 1024, 3072 and 8192, in input, output and overall order
        // by their names.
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

    override fun createOutputSlot(): AICompositionOutputSlot {
        return AICompositionOutputSlot(this)
    }
}
