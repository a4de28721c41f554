/*
 * Builds a DebluringResult from the given code and the inherited jsonResult, then fills its bitmap
 * from the slot's "result" bitmap.
 */
package com.oplus.rensalia.eraser.slot

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.eraser.data.DebluringResult

class DeblurOutputSlot(aiContext: AiContext) : AiObject(aiContext) {
    fun getResult(code: Int) = DebluringResult.fromJson(code, jsonResult).apply {
        bitmap = getBitmap("result")
    }

    companion object
}
