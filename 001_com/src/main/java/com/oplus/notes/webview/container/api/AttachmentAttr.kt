/*
 * Holds one attachment's attributes and turns them into an org.json object. Each key matches its
 * property name. The audio, file, video and schedule data are nested through their own
 * toJsonObject calls.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep
import org.json.JSONObject

@Keep
data class AttachmentAttr(
    val id: String,
    val type: Int,
    val width: Int,
    val height: Int,
    val associateAttachmentId: String?,
    val tips: String? = null,
    val showTips: Boolean = false,
    val cardName: String? = null,
    val copy: String? = null,
    val name: String? = null,
    val phone: String? = null,
    val time: String? = null,
    val position: String? = null,
    val company: String? = null,
    val cardAction1: String? = null,
    val cardAction2: String? = null,
    val audioInfo: AudioInfo? = null,
    val fileCard: FileCardData? = null,
    val videoCard: VideoData? = null,
    val scheduleExtraData: ScheduleCardExtraData? = null,
    val backgroundType: String? = null,
    val textExtra: String? = null,
) {
    /**
     * Builds a new object on each call. org.json's put removes the key when the value is null, so
     * unset optional fields are left out of the result rather than written as JSON null.
     */
    fun toJsonObject(): JSONObject {
        return JSONObject().apply {
            put("id", id)
            put("type", type)
            put("width", width)
            put("height", height)
            put("associateAttachmentId", associateAttachmentId)
            put("tips", tips)
            put("showTips", showTips)
            put("cardName", cardName)
            put("copy", copy)
            put("name", name)
            put("phone", phone)
            put("time", time)
            put("position", position)
            put("company", company)
            put("cardAction1", cardAction1)
            put("cardAction2", cardAction2)
            // Each nested part is converted only when it is present. A null value skips its
            // toJsonObject call, so the key is not written.
            put("audioInfo", audioInfo?.toJsonObject())
            put("fileCard", fileCard?.toJsonObject())
            put("videoCard", videoCard?.toJsonObject())
            put("scheduleExtraData", scheduleExtraData?.toJsonObject())
            put("backgroundType", backgroundType)
            put("textExtra", textExtra)
        }
    }
}
