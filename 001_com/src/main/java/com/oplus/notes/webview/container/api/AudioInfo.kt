/*
 * Holds the state of one audio attachment (playback position, duration, file details and
 * transcript text), with a default for every field, and turns it into a JSONObject whose keys
 * match the property names.
 */
package com.oplus.notes.webview.container.api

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
        val lrcSpeech: String? = null,
        val fileSize: Long = 0L,
        val fileDate: String = "",
        val fileName: String = "",
        val isExternal: Boolean = false,
        val lrcContent: String = ""
) {
    /**
     * Each of the twelve properties is written under its own name; when asrAttachId or lrcSpeech
     * is null, the key is left out of the object instead of being stored as JSON null.
     */
    fun toJsonObject(): JSONObject {
        return JSONObject().apply {
            put("hasCallLogs", hasCallLogs)
            put("hasMarks", hasMarks)
            put("currentTime", currentTime)
            put("duration", duration)
            put("showAudioCard", showAudioCard)
            put("asrAttachId", asrAttachId)
            put("lrcSpeech", lrcSpeech)
            put("fileSize", fileSize)
            put("fileDate", fileDate)
            put("fileName", fileName)
            put("isExternal", isExternal)
            put("lrcContent", lrcContent)
        }
    }
}
