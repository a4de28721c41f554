/*
 * Output slot that builds a DeReflectionResult from the caller's code and the inherited
 * jsonResult, then attaches the bitmap stored under the "result" key.
 */
package com.oplus.rensalia.eraser.slot

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.eraser.data.DeReflectionResult

class DeReflectionOutputSlot(aiContext: AiContext) : AiObject(aiContext) {
    fun getResult(code: Int) =
        DeReflectionResult.fromJson(code, jsonResult).apply {
            bitmap = getBitmap("result")
        }

    companion object
}
