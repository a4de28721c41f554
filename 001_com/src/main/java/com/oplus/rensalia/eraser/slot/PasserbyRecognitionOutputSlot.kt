/*
 * Output slot that parses the caller's code and the inherited jsonResult into a
 * PasserbyRecognitionResult. When parsing gives a result, it attaches the bitmap stored under
 * "passer_result"; otherwise it returns null.
 */
package com.oplus.rensalia.eraser.slot

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.eraser.data.PasserbyRecognitionResult

class PasserbyRecognitionOutputSlot(aiContext: AiContext) : AiObject(aiContext) {

    fun getResult(code: Int): PasserbyRecognitionResult? {
        val passerResult = PasserbyRecognitionResult.fromJson(code, jsonResult)
        passerResult?.let {
            it.bitmap = getBitmap("passer_result")
            return it
        }
        return null
    }

    companion object
}
