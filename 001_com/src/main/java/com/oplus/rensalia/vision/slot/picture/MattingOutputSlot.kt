/*
 * Rebuilds matting results from the slot's JSON. Each crop box is paired with the bitmap stored
 * under the same matting_list[i] key and, when contours exist, with the contour at that index.
 */
package com.oplus.rensalia.vision.slot.picture

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.vision.result.picture.MattingBoxInfoList
import com.oplus.rensalia.vision.result.picture.MattingResult
import org.json.JSONObject

class MattingOutputSlot(aiContext: AiContext) : AiObject(aiContext) {

    companion object {
        private const val TAG = "MattingOutputSlot"
    }

    fun getResult(): List<MattingResult>? {
        val jsonResult = getJsonResult()
        LogUtils2.d(TAG, "json str = ${getJsonResult()}")
        // Null or empty JSON, or a missing crop or contour list, gives null. A parse exception is
        // caught instead, and the list built so far is returned, which may be empty.
        if (jsonResult.isNullOrEmpty()) {
            return null
        }
        val mattingList = ArrayList<MattingResult>()
        try {
            val mattingBoxInfoList = MattingBoxInfoList.fromJsonObject(JSONObject(jsonResult))
            val cropCoorList = mattingBoxInfoList?.cropCoorList
            val contourPointList = mattingBoxInfoList?.contourPointList
            val firstShape = mattingBoxInfoList?.firstShape
            cropCoorList ?: return null
            contourPointList ?: return null

            // The loop runs over the crop list's size, and the same firstShape is shared by every
            // result.
            repeat(cropCoorList.size) {
                // With an empty contour list, every result gets a null contour; otherwise each
                // index reads the contour at the same position.
                if (contourPointList!!.size > 0) {
                    mattingList.add(
                        MattingResult(
                            getBitmap("matting_list[$it]"),
                            cropCoorList[it],
                            contourPointList[it],
                            firstShape
                        )
                    )
                } else {
                    // contour list may be empty
                    mattingList.add(
                        MattingResult(
                            getBitmap("matting_list[$it]"),
                            cropCoorList[it],
                            null,
                            firstShape
                        )
                    )
                }
            }
        } catch (e: Throwable) {
            LogUtils2.e(TAG, "getResult failed. ${e.message}")
        }
        return mattingList
    }
}
