/*
 * Output slot that parses the caller's code and the inherited jsonResult into an
 * ImageQualityEnhancementResult and attaches the bitmap read under the "result" key.
 */
package com.oplus.rensalia.eraser.slot

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.eraser.data.ImageQualityEnhancementResult

class ImageQualityEnhancementOutputSlot(aiContext: AiContext) : AiObject(aiContext) {
    fun getResult(code: Int) = ImageQualityEnhancementResult
        .fromJson(code, jsonResult).apply {
            bitmap = getBitmap("result")
        }

    companion object
}
