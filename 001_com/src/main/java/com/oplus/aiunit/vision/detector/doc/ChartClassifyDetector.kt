/*
 * Wraps the base frame detector under the name "chart_classify" for bitmap input and AiObject
 * output, supplying protocol 204, a memory pool and a new slot bound to this detector on each
 * call.
 */
package com.oplus.aiunit.vision.detector.doc

import android.content.Context

import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.FrameDetector

class ChartClassifyDetector(context: Context) :
    FrameDetector<BitmapInputSlot?, AiObject?>(context, "chart_classify") {
    override fun getProtocol(): Int {
        return 204
    }

    override fun getConfigMemoryPool(): IntArray {
        // Two entries, 3072 and 8192, larger than the document rectification pool of 1024 and
        // 1024.
        val memory = intArrayOf(3 * 1024, 8 * 1024)
        return memory
    }

    override fun createInputSlot(): BitmapInputSlot {
        return BitmapInputSlot(this)
    }

    override fun createOutputSlot(): AiObject {
        return AiObject(this)
    }

    companion object
}
