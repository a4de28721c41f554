/*
 * Serializes a percentage threshold and a default-recall-only flag as JSON params.
 */
package com.oplus.dmp.sdk.search.bean

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
class HitTermNumberFilter @JvmOverloads constructor(filterPercent: Double, filterOnlyDefaultRecall: Boolean = true) : Filter() {
    init {
        // For example, passing only filterPercent 0.3 yields filterOnlyDefaultRecall true and
        // filterPercent 0.3.
        val jsonObject = JSONObject()
        jsonObject.put("filterOnlyDefaultRecall", filterOnlyDefaultRecall)
        jsonObject.put("filterPercent", filterPercent)
        params = jsonObject.toString()
    }
}
