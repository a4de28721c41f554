/*
 * Holds one video attachment's paths, ids, pixel size, add time and file facts, and turns them
 * into a JSONObject whose keys are spelled like the properties. Only attachId, videoAttachId,
 * width, height and addToNoteTime are required; the rest default to empty strings or 0.
 */
package com.oplus.notes.webview.container.api

import androidx.annotation.Keep
import org.json.JSONObject

/**
 * Video data
 *
 * @property picSrc 视频预览图路径
 * @property videoSrc 视频真实路径
 * @property attachId 视频数据库ID
 * @property width 视频宽
 * @property height 视频高
 * @property addToNoteTime 视频数据库时间时间戳
 */
@Keep
data class VideoData(
    val picSrc: String? = "",
    val videoSrc: String? = "",
    val attachId: String,
    val videoAttachId: String,
    val width: Int,
    val height: Int,
    val addToNoteTime: String,
    val timeStamp: Long = 0,
    val fileName: String? = "",
    val fileSize: Long = 0,
    val duration: Long = 0
) {

    /**
     * Builds a fresh JSONObject on each call; keys are added in declaration order.
     */
    fun toJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        // picSrc, videoSrc and fileName are nullable; org.json's put drops the key when the value
        // is null, so a null path leaves the key out rather than writing JSON null.
        jsonObject.put("picSrc", picSrc)
        jsonObject.put("videoSrc", videoSrc)
        jsonObject.put("attachId", attachId)
        jsonObject.put("videoAttachId", videoAttachId)
        jsonObject.put("width", width)
        jsonObject.put("height", height)
        jsonObject.put("addToNoteTime", addToNoteTime)
        // The Long fields are written as numbers, so a default 0 appears as 0 instead of being
        // left out.
        jsonObject.put("timeStamp", timeStamp)
        jsonObject.put("fileName", fileName)
        jsonObject.put("fileSize", fileSize)
        jsonObject.put("duration", duration)
        return jsonObject
    }
}
