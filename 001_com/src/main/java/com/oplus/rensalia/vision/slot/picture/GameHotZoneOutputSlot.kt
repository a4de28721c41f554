/*
 * Reads the model's JSON result and turns each object in its result array into a GameHotZoneItem.
 */
package com.oplus.rensalia.vision.slot.picture

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.vision.result.picture.GameHotZoneItem
import org.json.JSONObject

class GameHotZoneOutputSlot(aiContext: AiContext) : AiObject(aiContext) {

    fun getResult(): List<GameHotZoneItem>? {
        val json = getJsonResult()
        // Null or empty JSON, or a root without a result array, yields null. Entries for which
        // fromJsonObject returns null are skipped, so the list may end up empty.
        return if (json != null && json.isNotEmpty()) {
            try {
                val jsonArray = JSONObject(json).getJSONArray("result")
                ArrayList<GameHotZoneItem>().apply {
                    for (i in 0 until jsonArray.length()) {
                        GameHotZoneItem.fromJsonObject(jsonArray.optJSONObject(i))?.let {
                            add(it)
                        }
                    }
                }
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }

}
