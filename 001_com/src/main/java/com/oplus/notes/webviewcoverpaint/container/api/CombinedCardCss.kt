/*
 * Groups ten color strings for a combined card and turns them into a JSONObject with one key per
 * property, each key named exactly like its property.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep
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
     * Every field is a non-null String with no default, so all ten keys are present in each
     * result. The values are copied as given, with no check of their color format, and a new
     * object is built on each call.
     */
    fun toJsonObject(): JSONObject {
        return JSONObject().apply {
            put("backgroundColor", backgroundColor)
            put("backgroundColorChecked", backgroundColorChecked)
            put("primaryTextColor", primaryTextColor)
            put("secondaryTextColor", secondaryTextColor)
            put("contactCopyTextColor", contactCopyTextColor)
            put("scheduleCopyTextColor", scheduleCopyTextColor)
            put("contactButtonBackColor", contactButtonBackColor)
            put("scheduleButtonBackColor", scheduleButtonBackColor)
            put("contactButtonTextColor", contactButtonTextColor)
            put("scheduleButtonTextColor", scheduleButtonTextColor)
        }
    }
}
