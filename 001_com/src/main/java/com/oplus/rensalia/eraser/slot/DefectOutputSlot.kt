/*
 * Output slot that only parses the inherited jsonResult with the caller's code into a
 * DefectResult; no bitmap is read.
 */
package com.oplus.rensalia.eraser.slot

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.eraser.data.DefectResult

class DefectOutputSlot(aiContext: AiContext) : AiObject(aiContext) {
    fun getResult(code: Int) = DefectResult.fromJson(code, jsonResult)

    companion object
}
