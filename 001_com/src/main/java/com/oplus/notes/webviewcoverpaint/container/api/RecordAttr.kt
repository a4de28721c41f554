package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep

import org.json.JSONObject

/**
 * A plain Int alias adds no range check, so any Int passes as a state. The default is 0.
 */
typealias RecorderState = Int

/**
 * 录音元素属性.
 * @param src 录音的url.
 * @param attachId 录音附件id.
 * @param title 录音标题.
 * @param hasCallLogs 是否有通话记录.
 * @param hasMarks 是否有标记.
 * @param currentTime 当前播放时间戳.
 * @param duration 录音时长.
 * @param recordId 录音id.
 * @param picWidth 录音图片的宽度.
 * @param picHeight 录音图片的高度.
 * @param isSpeechAudio 是否为语音音频.
 * @param isAsrAudio 是否包含语音识别
 * @param asrAttachId 语音识别结果id
 * @param state 录音的状态.
 * @param fileSize 文件大小.
 * @param fileDate 创建文件时间.
 * @param [fileName] 文件名.
 * @param isExternal 是否关联外部文件.
 * */
@Keep
data class RecordAttr(
    val src:String = "",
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
    val isAsrAudio: Boolean = false,
    val asrAttachId: String? = "",
    val state: RecorderState = 0,
    val fileSize : Long = 0,
    val fileDate: String = "",
    val fileName: String = "",
    val isExternal:Boolean = false
){

    @Keep
    fun toJsonObject() : JSONObject{
        val jsonObject = JSONObject()
        jsonObject.put("src", this.src)
        jsonObject.put("attachId", this.attachId)
        jsonObject.put("title", this.title)
        jsonObject.put("hasCallLogs", this.hasCallLogs)
        jsonObject.put("hasMarks", this.hasMarks)
        jsonObject.put("currentTime",this.currentTime)
        jsonObject.put("duration",this.duration)
        jsonObject.put("recordId", this.recordId)
        jsonObject.put("picWidth", this.picWidth)
        jsonObject.put("picHeight",this.picHeight)
        jsonObject.put("isSpeechAudio",this.isSpeechAudio)
        jsonObject.put("isAsrAudio",this.isAsrAudio)
        // A null asrAttachId removes the key instead of writing null, so readers must accept
        // "asrAttachId" being missing.
        jsonObject.put("asrAttachId", this.asrAttachId)
        jsonObject.put("state", this.state)
        jsonObject.put("fileSize",this.fileSize)
        jsonObject.put("fileDate", this.fileDate)
        jsonObject.put("fileName", this.fileName)
        jsonObject.put("isExternal", this.isExternal)
        return jsonObject
    }
}
