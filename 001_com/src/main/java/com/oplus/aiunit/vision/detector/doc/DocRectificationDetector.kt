/*
 * Has the same shape as the chart detector, with bitmap input and AiObject output, but is
 * registered as "doc_rectification" and keeps protocol 204.
 */
package com.oplus.aiunit.vision.detector.doc

import android.content.Context

import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.BitmapInputSlot
import com.oplus.rensalia.core.base.FrameDetector

class DocRectificationDetector(context: Context) :
    FrameDetector<BitmapInputSlot?, AiObject?>(context, "doc_rectification") {
    override fun getProtocol(): Int {
        return 204
    }

    override fun getConfigMemoryPool(): IntArray {
        // Both entries are 1024, while the chart detector asks for 3072 and 8192.
        val memory = intArrayOf(1024, 1024)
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
