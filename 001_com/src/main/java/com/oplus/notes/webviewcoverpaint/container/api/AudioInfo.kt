/*
 * Holds the state of an audio attachment, with defaults for every field, and turns it into a
 * JSONObject whose keys use the property names exactly.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
data class AudioInfo(
    val hasCallLogs: Boolean = false,
    val hasMarks: Boolean = false,
    val currentTime: Long = 0L,
    val duration: Long = 0L,
    val showAudioCard: Boolean = true,
    val asrAttachId: String? = null,
    val fileSize: Long = 0L,
    val fileDate: String = "",
    val fileName: String = "",
    val isExternal: Boolean = false
) {
    /**
     * Builds a new JSONObject on each call. JSONObject.put with a null value removes that key, so
     * a null asrAttachId leaves the key out instead of storing JSON null. The Long values are
     * stored as numbers.
     */
    fun toJsonObject(): JSONObject {
        return JSONObject().apply {
            put("hasCallLogs", hasCallLogs)
            put("hasMarks", hasMarks)
            put("currentTime", currentTime)
            put("duration", duration)
            put("showAudioCard", showAudioCard)
            put("asrAttachId", asrAttachId)
            put("fileSize", fileSize)
            put("fileDate", fileDate)
            put("fileName", fileName)
            put("isExternal", isExternal)
        }
    }
}
