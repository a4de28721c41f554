// Stand-in for the AI unit SDK's com.oplus.aiunit.vision.slot.gesture.GestureOutputSlot: the output slot in which the AI unit service answers with hand gestures; no service is here, so it carries only the refusal.
package com.oplus.aiunit.vision.slot.gesture

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject

open class GestureOutputSlot(aiContext: AiContext) : AiObject(aiContext)
