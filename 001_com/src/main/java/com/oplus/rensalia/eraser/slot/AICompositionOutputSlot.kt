/*
 * Output slot whose getAICompositionResult parses the inherited jsonResult, together with the
 * caller's result code, into an AICompositionResult.
 */
package com.oplus.rensalia.eraser.slot

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.eraser.data.AICompositionResult

class AICompositionOutputSlot(aiContext: AiContext) : AiObject(aiContext) {
    fun getAICompositionResult(code: Int) = AICompositionResult.fromJson(code, jsonResult)

    companion object
}
