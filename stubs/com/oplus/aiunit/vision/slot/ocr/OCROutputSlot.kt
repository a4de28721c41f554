// Stand-in for the AI unit SDK's com.oplus.aiunit.vision.slot.ocr.OCROutputSlot: the output slot in which the AI unit service answers with text lines; no service is here, so it carries only the refusal.
package com.oplus.aiunit.vision.slot.ocr

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject

open class OCROutputSlot(aiContext: AiContext) : AiObject(aiContext)
