/*
 * Input packet for the handwritten detector whose extended-input hook ignores both the given value
 * and the method name.
 */
package com.oplus.aiunit.handwritten.slot

import com.oplus.aiunit.aikit.base.aisdk.common.InputPacket
import com.oplus.rensalia.core.base.AiContext

class HandwrittenInputSlot(context: AiContext) : InputPacket(context) {
    companion object {
        private const val TAG = "NoteStyleInputSlot"
    }

    override fun <T> handleExpendInput(t: T, methods: String) {
        // do nothing
    }
}
