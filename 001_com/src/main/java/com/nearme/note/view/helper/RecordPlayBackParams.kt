package com.nearme.note.view.helper

/**
 * 录音详情页数据
 */
data class RecordPlayBackParams(
    /**
     *  录音本地地址或者路径
     */
    val audioUri: String,
    /**
     *  录音打点文件地址，可以为空
     */
    val markUri: String?,
    /**
     *  录音文字文件地址，可以为空
     */
    val lrcUrl: String?,
    /**
     *  录音名称
     */
    val fileName: String?,
    /**
     *  初始播放时长
     */
    val currentDuration: Long = 0,
    /**
     * 是否自动打开打点面板
     */
    val openMark: Boolean = false,

    /**
     * 是否自动开始播放
     */
    val autoPlay: Boolean = true,
)
