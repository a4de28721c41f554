/*
 * Output packet for the handwritten detector that only adds a public TAG constant.
 */
package com.oplus.aiunit.handwritten.slot

import com.oplus.aiunit.aikit.base.aisdk.common.OutputPacket
import com.oplus.rensalia.core.base.AiContext

class HandwrittenOutputSlot(context: AiContext) : OutputPacket(context) {
    companion object {
        const val TAG = "HandwrittenOutputSlot"
    }
}
