package com.oplus.notes.webview.container.api

import androidx.annotation.Keep
import org.json.JSONObject

/**
 *  录音信息封装类：录音卡片的数据
 *  @param [src] 音频下载的URL
 *  @param [attachid] 录音对应的AttachId
 *  @param [title] 录音卡片展示的title
 *  @param [hasCallLogs] 是否有通话记录
 *  @param [hasMarks] 是否有标签
 *  @param [currentTime] 播放进度条显示的进度值
 *  @param [duration] 音频时长
 *  @param [recordid] 该录音对应的id
 *  @param [picwidth],[picheight] 录音卡片的宽高值
 *  @param [isSpeechAudio] 是否闪记录音
 *  @param [isAsrAudio] 是否带有语音识别功能(ASR)的录音
 *  @param [asrAttachId] 识别任务的Id
 *  @param [state] 录音分析的状态
 *  @param [checked] 录音卡片是否处于被选中状态
 *  @param [selected] 录音卡片是否处于选中模式
 *  @param [disable] 录音卡片是否处于禁用状态
 */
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
    val state: Int = 0,
    val checked: Boolean = false,
    val selected: Boolean = false,
    val disable: Boolean = false
) {


    /**
     * Builds the record card payload with one key per property, spelled exactly as the property.
     * Readers must use these keys, such as the lowercase "attachid", "recordid" and "picwidth".
     * currentTime and duration are stored as long numbers.
     */
    fun toJsonObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("src", src)
        jsonObject.put("attachid", attachid)
        jsonObject.put("title", title)
        jsonObject.put("hasCallLogs", hasCallLogs)
        jsonObject.put("hasMarks", hasMarks)
        jsonObject.put("currentTime", currentTime)
        jsonObject.put("duration", duration)
        jsonObject.put("recordid", recordid)
        jsonObject.put("picwidth", picwidth)
        jsonObject.put("picheight", picheight)
        jsonObject.put("isSpeechAudio", isSpeechAudio)
        jsonObject.put("isAsrAudio", isAsrAudio)
        // When asrAttachId is null, JSONObject.put removes the key, so the object has no
        // "asrAttachId" at all rather than a null value. The default is "", which keeps the key
        // with an empty string.
        jsonObject.put("asrAttachId", asrAttachId)
        jsonObject.put("state", state)
        jsonObject.put("checked", checked)
        jsonObject.put("selected", selected)
        jsonObject.put("disable", disable)
        return jsonObject
    }


}
