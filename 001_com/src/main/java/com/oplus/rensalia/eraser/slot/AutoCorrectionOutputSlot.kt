/*
 * Output slot that turns the inherited jsonResult and the caller-supplied code into an
 * AutoCorrectionResult, without reading any bitmap.
 */
package com.oplus.rensalia.eraser.slot

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.eraser.data.AutoCorrectionResult

class AutoCorrectionOutputSlot(aiContext: AiContext) : AiObject(aiContext) {
    fun getResult(code: Int) = AutoCorrectionResult.fromJson(code, jsonResult)

    companion object
}
