/*
 * Parses the model's JSON result into a DupResult holding a threshold, feature vectors and groups
 * of duplicate strings. Each list is parsed in its own try block. A malformed featureList or
 * dupList is logged and kept as far as parsing got, while the other list and the threshold still
 * come through. A null result or an unparsable root object yields null.
 */
package com.oplus.rensalia.vision.slot.picture

import com.oplus.rensalia.core.base.AiContext
import com.oplus.rensalia.core.base.AiObject
import com.oplus.rensalia.core.utils.LogUtils2
import com.oplus.rensalia.vision.result.picture.DupResult
import org.json.JSONObject

/**
 * A class to get Dup detection AI model results.
 *
 * @see AiObject
 */
class DupOutputSlot(aiContext: AiContext) : AiObject(aiContext) {

    /**
     * Get Dup detection result
     *
     */
    fun getResult(): DupResult? {
        val json = getJsonResult() ?: return null
        return try {
            val jObj = JSONObject(json)
            // A missing or non-numeric threshold comes back as NaN rather than failing.
            val threshold = jObj.optDouble("threshold").toFloat()
            val featureList: MutableList<FloatArray> = mutableListOf()
            val dupList: MutableList<List<String>> = mutableListOf()
            try {
                jObj.optJSONArray("featureList")?.let {
                    for (i in 0 until it.length()) {
                        // A non-array entry gives a null subArray, and its length() call throws
                        // into the catch below, which ends this list at that entry.
                        val subArray = it.optJSONArray(i)
                        val subList = FloatArray(subArray.length())
                        for (j in 0 until subArray.length()) {
                            // Non-numeric values become NaN.
                            subList[j] = subArray.optDouble(j).toFloat()
                        }
                        featureList.add(subList)
                    }
                }
            } catch (e: Exception) {
                LogUtils2.e(TAG, "getResult parse featureList failed! ${e.message}")
            }
            try {
                jObj.optJSONArray("dupList")?.let {
                    for (i in 0 until it.length()) {
                        val subArray = it.optJSONArray(i)
                        val subList = mutableListOf<String>()
                        for (j in 0 until subArray.length()) {
                            // optString converts each entry to a string rather than rejecting
                            // entries that are not strings.
                            subList.add(subArray.optString(j))
                        }
                        dupList.add(subList)
                    }
                }
            } catch (e: Exception) {
                LogUtils2.e(TAG, "getResult parse dupList failed! ${e.message}")
            }
            DupResult(
                threshold = threshold,
                featureList = featureList,
                dupList = dupList
            )
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val TAG = "DupOutputSlot"
    }
}
