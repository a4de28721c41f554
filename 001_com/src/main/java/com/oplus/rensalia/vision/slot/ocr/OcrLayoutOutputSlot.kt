package com.oplus.rensalia.vision.slot.ocr

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.vision.result.ocr.LayoutItem
import org.json.JSONObject

/**
 * A class to get the result of ocr layout predicted by AI model.
 *
 * @see AiObject
 */
class OcrLayoutOutputSlot(aiContext: AiContext) : AiObject(aiContext) {

    /**
     * Get the result of ocr layout detection result
     *
     * @return List<LayoutItem>?
     */
    fun getResult(): List<LayoutItem>? {
        val json = getJsonResult() ?: return null
        return try {
            // The key is read exactly as spelled here, "reuslt"; a response without it returns
            // null, not an empty list.
            val resultArray = JSONObject(json).optJSONArray("reuslt") ?: return null
            ArrayList<LayoutItem>().apply {
                for (i in 0 until resultArray.length()) {
                    // Items that LayoutItem.fromJson cannot parse are dropped, so the list may be
                    // shorter than the array.
                    val item = LayoutItem.fromJson(resultArray.getString(i))
                    if (item != null) {
                        add(item)
                    }
                }
            }
        } catch (e: Exception) {
            null
        }
    }
}
