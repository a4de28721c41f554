/*
 * Holds optional schedule-card time values and turns them into a JSONObject keyed by the property
 * names.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
data class ScheduleCardExtraData(
    val scheduleTime: String? = null,
    val timeInitialed: Boolean? = null,
    val serverOrgTime: String? = null
) {
    fun toJsonObject(): JSONObject {
        // A null property leaves its key out, since org.json drops a key that is put with a null
        // value.
        val jsonObject = JSONObject()
        jsonObject.put("scheduleTime", scheduleTime)
        jsonObject.put("timeInitialed", timeInitialed)
        jsonObject.put("serverOrgTime", serverOrgTime)
        return jsonObject
    }

}
