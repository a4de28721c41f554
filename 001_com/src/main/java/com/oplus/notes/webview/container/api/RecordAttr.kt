/*
 * Holds a recording attachment's attributes as an immutable value with a default for every
 * property, and turns them into a flat JSONObject whose keys match the property names one to one.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep
import org.json.JSONException
import org.json.JSONObject

@Keep
data class RecordAttr(
    val src: String = "",
    val attachId: String = "",
    val title: String = "",
    val hasCallLogs: Boolean = false,
    val hasMarks: Boolean = false,
    val currentTime: Long = 0,
    val duration: Long = 0,
    val recordId: String = "",
    val picWidth: Int = 0,
    val picHeight: Int = 0,
    val isSpeechAudio: Boolean = true,
    val isAsrAudio: Boolean = false, // 是否为 Asr 音频
    val asrAttachId: String? = "",
    val state: Int = 0,
    val fileSize: Long = 0,
    val fileDate: String = "",
    val fileName: String = "",
    val isExternal: Boolean = false,
    val lrcContent: String = "",
) {
    /**
     * 将 RecordAttr 转换为 JSONObject。
     */
    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        // Int and Long values are stored as JSON numbers and Booleans as JSON booleans.
        return JSONObject().apply {
            put("src", src)
            put("attachId", attachId)
            put("title", title)
            put("hasCallLogs", hasCallLogs)
            put("hasMarks", hasMarks)
            put("currentTime", currentTime)
            put("duration", duration)
            put("recordId", recordId)
            put("picWidth", picWidth)
            put("picHeight", picHeight)
            put("isSpeechAudio", isSpeechAudio)
            put("isAsrAudio", isAsrAudio)
            // asrAttachId is the only nullable property; when it is null, put leaves no
            // "asrAttachId" key rather than writing a JSON null.
            put("asrAttachId", asrAttachId)
            put("state", state)
            put("fileSize", fileSize)
            put("fileDate", fileDate)
            put("fileName", fileName)
            put("isExternal", isExternal)
            put("lrcContent", lrcContent)
        }
    }
}
