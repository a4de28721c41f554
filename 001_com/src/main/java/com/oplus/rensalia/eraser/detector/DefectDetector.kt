/*
 * Configures a FrameDetector registered as image_defect_recognition with bitmap input, protocol
 * 204 and a DefectOutputSlot for results. It adds no pre-processing step of its own.
 */
package com.oplus.rensalia.eraser.detector

import android.content.Context

import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.eraser.slot.DefectOutputSlot

/**
 * 图片缺陷识别组件
 */
class DefectDetector(context: Context) :
    FrameDetector<BitmapInputSlot, DefectOutputSlot>(context, "image_defect_recognition") {

    companion object {
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun getProtocol(): Int {
        return 204
    }

    /**
     * The same paired sizes as the other bitmap detectors here: 1024, 3072 and 8192, each listed
     * twice.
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

    override fun createOutputSlot(): DefectOutputSlot {
        return DefectOutputSlot(this)
    }
}
