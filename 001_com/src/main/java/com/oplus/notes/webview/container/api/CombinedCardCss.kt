/*
 * Carries ten colour strings for a combined card and turns them into a JSONObject whose keys
 * repeat the property names one for one. Values are stored as given, with no parsing or checking
 * of colour format.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep

import org.json.JSONException
import org.json.JSONObject

@Keep
data class CombinedCardCss(
    val backgroundColor: String,
    val backgroundColorChecked: String,
    val primaryTextColor: String,
    val secondaryTextColor: String,
    val contactCopyTextColor: String,
    val scheduleCopyTextColor: String,
    val contactButtonBackColor: String,
    val scheduleButtonBackColor: String,
    val contactButtonTextColor: String,
    val scheduleButtonTextColor: String,
) {
    /**
     * Builds a new object on each call. The keys are hard-coded strings, so renaming a property
     * leaves its JSON key unchanged.
     */
    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        val result = JSONObject()
        result.put("backgroundColor", backgroundColor)
        result.put("backgroundColorChecked", backgroundColorChecked)
        result.put("primaryTextColor", primaryTextColor)
        result.put("secondaryTextColor", secondaryTextColor)
        result.put("contactCopyTextColor", contactCopyTextColor)
        result.put("scheduleCopyTextColor", scheduleCopyTextColor)
        result.put("contactButtonBackColor", contactButtonBackColor)
        result.put("scheduleButtonBackColor", scheduleButtonBackColor)
        result.put("contactButtonTextColor", contactButtonTextColor)
        result.put("scheduleButtonTextColor", scheduleButtonTextColor)
        return result
    }
}
