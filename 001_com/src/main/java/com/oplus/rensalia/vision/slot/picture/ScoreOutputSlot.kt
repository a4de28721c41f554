/*
 * Reads the single "score" number from the slot's JSON result as a Float.
 */
package com.oplus.rensalia.vision.slot.picture

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import org.json.JSONException
import org.json.JSONObject

class ScoreOutputSlot(aiContext: AiContext) : AiObject(aiContext) {

    val score: Float
        get() {
            return try {
                // A missing result and a JSONException both give 0f, so a caller can't tell them
                // from a real score of zero.
                val jsonObject = JSONObject(getJsonResult() ?: return 0f)
                jsonObject.getDouble("score").toFloat()
            } catch (e: JSONException) {
                0f
            }

        }
}
