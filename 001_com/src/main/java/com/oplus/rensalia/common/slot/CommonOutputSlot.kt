package com.oplus.rensalia.common.slot

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject

/**
 * CommonDetector 使用的输出槽
 */
class CommonOutputSlot(context: AiContext) : AiObject(context)
