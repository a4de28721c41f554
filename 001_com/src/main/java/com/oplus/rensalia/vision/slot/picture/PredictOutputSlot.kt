/*
 * Parses the slot's JSON result as one object into a PredictResult; both a missing result and any
 * exception while parsing give null.
 */
package com.oplus.rensalia.vision.slot.picture

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.vision.result.picture.PredictResult
import org.json.JSONObject

class PredictOutputSlot(aiContext: AiContext) : AiObject(aiContext) {

    fun getResult(): PredictResult? {
        val jsonResult = getJsonResult()
        if (jsonResult == null) {
            return null
        }
        return try {
            val json = JSONObject(jsonResult)
            PredictResult.fromJsonObject(json)
        } catch (e: Exception) {
            null
        }
    }

}
