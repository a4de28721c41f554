/*
 * Holds a video attachment's paths, ids, dimensions, add time and size data, and turns them into a
 * JSON object for the JS side. Only the two attachment ids, the width, the height and the add time
 * have no default, so a caller must always supply them.
 */
package com.oplus.notes.webviewcoverpaint.container.api

import androidx.annotation.Keep
import org.json.JSONObject

/**
 * 视频数据类，用于封装传递给JS侧的视频参数与行为数据
 * JS若未返回某些参数，则可使用默认值保持构造函数有效性
 */
@Keep
data class VideoData(
    val picSrc: String? = "",         //封面缩略图文件路径
    val videoSrc: String? = "",       //视频文件路径
    val attachId: String,             //封面附件id
    val videoAttachId: String,        //视频附件id
    val width: Int,                   //视频宽度
    val height: Int,                  //视频高度
    val addToNoteTime: String,        //添加到笔记的时间
    val timeStamp: Long = 0,          //时间戳
    val fileName: String? = "",       //文件名，JS侧返回时可使用默认值空字符串
    val fileSize: Long = 0,           //文件大小，JS侧返回时可使用默认值0
    val duration: Long = 0            //视频时长，JS侧返回时可使用默认值0
) {
    /**
     * 序列化方法，将对象属性转换为JSON对象，用于传递给JS侧
     * @return 与JS侧约定格式的JSON对象
     */
    fun toJsonObject(): JSONObject {
        // Each key matches its property name. A null path or file name is passed to put as null,
        // which the org.json put treats as removing that key, so the key is left out rather than
        // written as null.
        return JSONObject().apply {
            put("picSrc", picSrc)           //封面缩略图path
            put("videoSrc", videoSrc)       //视频path
            put("attachId", attachId)       //封面附件ID
            put("videoAttachId", videoAttachId)  //视频附件ID
            put("width", width)            //视频宽度
            put("height", height)          //视频高度
            put("addToNoteTime", addToNoteTime)    //添加时间
            put("timeStamp", timeStamp)     //时间戳
            put("fileName", fileName)       //文件名
            put("fileSize", fileSize)       //文件大小
            put("duration", duration)       //视频时长
        }
    }
}
