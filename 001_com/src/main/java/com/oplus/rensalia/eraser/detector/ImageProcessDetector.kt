/*
 * Configures the "image_process" frame detector with fixed protocol and API level values, a
 * six-entry memory pool, and paired input and output slot factories. It keeps the inherited
 * preProcess and adds no output frame unit of its own.
 */
package com.oplus.rensalia.eraser.detector

import android.content.Context
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.eraser.slot.ImageProcessOutputSlot

/**
 * 图片处理服务
 */
class ImageProcessDetector(context: Context): FrameDetector<FrameInputSlot, ImageProcessOutputSlot>(context, "image_process") {

    companion object {
        private const val T = 1024
    }


    override fun getProtocol(): Int {
        return 204
    }

    override fun getApiLevel(): Int {
        return 143
    }

    override fun getConfigMemoryPool(): IntArray {
        // With T = 1024 the pool is 1024, 1024, 3072, 3072, 8192, 8192.
        return intArrayOf(1024, 1024, 3 * T, 3 * T, 8 * T, 8 * T)
    }

    override fun createInputSlot(): FrameInputSlot {
        return FrameInputSlot(this)
    }

    override fun createOutputSlot(): ImageProcessOutputSlot {
        return ImageProcessOutputSlot(this)
    }

}
