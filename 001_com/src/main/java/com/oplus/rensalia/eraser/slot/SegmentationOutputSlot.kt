/*
 * Output slot that builds a SegmentationResult from the given code and the inherited jsonResult,
 * with its bitmap taken from the "result" key.
 */
package com.oplus.rensalia.eraser.slot

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.eraser.data.SegmentationResult

class SegmentationOutputSlot(aiContext: AiContext) : AiObject(aiContext) {
    fun getResult(code: Int) = SegmentationResult.fromJson(code, jsonResult).apply {
        bitmap = getBitmap("result")
    }

    companion object
}
