/*
 * Reads the slot's JSON result as an array and turns each element into a LabelResult, keeping only
 * elements that convert.
 */
package com.oplus.rensalia.vision.slot.picture

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.vision.result.picture.LabelResult
import org.json.JSONArray

class LabelOutputSlot(aiContext: AiContext) : AiObject(aiContext) {

    val result: List<LabelResult>?
        get() {
            val jsonResult = getJsonResult()
            if (jsonResult == null) {
                return null
            }
            // Any exception while parsing, such as text that is not a JSON array, makes the whole
            // result null rather than a partial list.
            return try {
                val labelResultList = ArrayList<LabelResult>()
                val jsonArray = JSONArray(jsonResult)
                val count = jsonArray.length()
                for (idx in 0..<count) {
                    val jsonObject = jsonArray.optJSONObject(idx)
                    val result: LabelResult? = LabelResult.fromJsonObject(jsonObject)
                    // Elements for which fromJsonObject returns null are left out, so the list can
                    // be shorter than the array.
                    if (result != null) {
                        labelResultList.add(result)
                    }
                }
                labelResultList
            } catch (e: Exception) {
                null
            }
        }
}
