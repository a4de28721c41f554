/*
 * Frame detector used by the NLP clients: it makes FrameInputSlot instances bound to itself and
 * reports a fixed two-entry memory pool configuration of 512 and 512.
 */
package com.oplus.rensalia.nlp.detector

import android.content.Context
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot

class NlpFrameDetector(context: Context, tag: String) : FrameDetector<FrameInputSlot, AiObject>(context, tag) {
    override fun createInputSlot(): FrameInputSlot {
        return FrameInputSlot(this)
    }

    override fun getConfigMemoryPool(): IntArray {
        return intArrayOf(512, 512)
    }

}
