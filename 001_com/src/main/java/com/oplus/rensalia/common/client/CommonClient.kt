package com.oplus.rensalia.common.client

import android.content.Context
import com.oplus.rensalia.core.AiClient
import com.oplus.rensalia.core.base.FrameDetector
import com.oplus.rensalia.core.base.FrameInputSlot
import com.oplus.rensalia.common.slot.CommonOutputSlot

/**
 * 输出槽为 CommonOutputSlot 的 Client
 */
class CommonClient(context: Context, detector: FrameDetector<FrameInputSlot, CommonOutputSlot>, name: String) :
    AiClient<FrameInputSlot, CommonOutputSlot>(context, detector, name)
