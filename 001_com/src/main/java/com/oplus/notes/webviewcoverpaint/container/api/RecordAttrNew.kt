/*
 * Holds one record's attributes as immutable values with defaults, and converts them into a new
 * JSONObject whose keys match the property names exactly. Anything that reads that JSON depends on
 * these spellings.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep
import org.json.JSONException
import org.json.JSONObject

@Keep
data class RecordAttrNew(
    val src: String = "",
    val attachid: String = "",
    val title: String = "",
    val hasCallLogs: Boolean = false,
    val hasMarks: Boolean = false,
    val currentTime: Long = 0,
    val duration: Long = 0,
    val recordid: String = "",
    val picwidth: Int = 0,
    val picheight: Int = 0,
    val isSpeechAudio: Boolean = true,
    val isAsrAudio: Boolean = false,
    val asrAttachId: String? = "",
    val state:Int = 0,
    val checked: Boolean = false,
    val selected: Boolean = false,
    val disable: Boolean = false
) {
    /**
     * Each call builds a separate JSONObject. Every value here is a String, Boolean, Int or Long,
     * so none of the puts should hit the non-finite-number case that JSONException covers.
     */
    @Throws(JSONException::class)
    fun toJsonObject(): JSONObject {
        val `object` = JSONObject()
        `object`.put("src", src)
        `object`.put("attachid", attachid)
        `object`.put("title", title)
        `object`.put("hasCallLogs", hasCallLogs)
        `object`.put("hasMarks", hasMarks)
        `object`.put("currentTime", currentTime)
        `object`.put("duration", duration)
        `object`.put("recordid", recordid)
        `object`.put("picwidth", picwidth)
        `object`.put("picheight", picheight)
        `object`.put("isSpeechAudio", isSpeechAudio)
        `object`.put("isAsrAudio", isAsrAudio)
        // If asrAttachId is null, put removes the key, so the JSON omits asrAttachId. The
        // empty-string default keeps the key.
        `object`.put("asrAttachId", asrAttachId)
        `object`.put("state", state)
        `object`.put("checked", checked)
        `object`.put("selected", selected)
        `object`.put("disable",disable)
        return `object`
    }
}
