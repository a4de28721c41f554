// Stand-in for the AI unit SDK's com.oplus.aiunit.vision.slot.face.FaceOutputSlot: the output slot in which the AI unit service answers with faces; no service is here, so it carries only the refusal.
package com.oplus.aiunit.vision.slot.face

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject

open class FaceOutputSlot(aiContext: AiContext) : AiObject(aiContext)
