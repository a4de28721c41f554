package com.valberen.vfxsdk.doodleengine.font

/**
 * 字体数据：包含字体是否下载，字体类型和模型路径信息
 */
data class FontData(
    /**
     * 字体是否下载
     */
    var isDownloaded: Boolean = false,

    /**
     * 字体类型
     */
    val fontMode: Int = 0,

    /**
     * 字体模型文件路径
     */
    val filePath: String = ""
)
