/*
 * Configures a FrameDetector registered as image_auto_correction with bitmap input, protocol 204
 * and an AutoCorrectionOutputSlot for results. It adds no pre-processing step of its own.
 */
package com.oplus.rensalia.eraser.detector

import android.content.Context

import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.eraser.slot.AutoCorrectionOutputSlot

/**
 * AI图片自动校正组件
 */
class AutoCorrectionDetector(context: Context) :
    FrameDetector<BitmapInputSlot, AutoCorrectionOutputSlot>(context, "image_auto_correction") {

    companion object {
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun getProtocol(): Int {
        return 204
    }

    /**
     * Returns the same three pairs of sizes as the other bitmap detectors in this package: 1024,
     * 3072 and 8192.
     */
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

    override fun createOutputSlot(): AutoCorrectionOutputSlot {
        return AutoCorrectionOutputSlot(this)
    }
}
