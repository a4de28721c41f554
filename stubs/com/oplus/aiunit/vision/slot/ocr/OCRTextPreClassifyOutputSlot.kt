// Stand-in for the AI unit SDK's com.oplus.aiunit.vision.slot.ocr.OCRTextPreClassifyOutputSlot: the output slot in which the AI unit service answers with text class of an image; no service is here, so it carries only the refusal.
package com.oplus.aiunit.vision.slot.ocr

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject

open class OCRTextPreClassifyOutputSlot(aiContext: AiContext) : AiObject(aiContext)
