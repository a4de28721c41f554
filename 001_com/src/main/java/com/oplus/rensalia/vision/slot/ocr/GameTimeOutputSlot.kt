package com.oplus.rensalia.vision.slot.ocr

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import org.json.JSONObject

/**
 * Get GameTime detection AI model prediction results
 * @constructor Create empty Game time output slot
 *
 * @see [AiObject]
 */
class GameTimeOutputSlot(aiContext: AiContext) : AiObject(aiContext) {

    /**
     * Get GameTime detection result
     *
     */
    val result: String? get() {
        val json = getJsonResult() ?: return null
        // A missing result, malformed JSON or a missing "result" key all yield null, so callers
        // cannot tell these cases apart.
        return try {
            JSONObject(json).getString("result")
        } catch (e: Exception) {
            null
        }
    }
}
