/*
 * Answers download questions over a mutable list of FontData and reads each entry's isDownloaded
 * flag again on every call, so flipping a flag changes the results at once. With an empty list,
 * allFontsDownloaded is true while the other queries find nothing.
 */
package com.valberen.vfxsdk.doodleengine.font

/**
 * 字体数据列表：包含多种字体，modelDir和modelName信息
 */
class FontDataList(
    /**
     * 字体列表，包含多个FontData
     */
    val fonts: MutableList<FontData> = ArrayList(6),

    /**
     * 字体文件夹名称
     */
    val modelDir: String = "",

    /**
     * 字体模型名称
     */
    val modelName: String = ""
) {

    /**
     * 检查是否所有字体都已下载
     */
    val allFontsDownloaded: Boolean
        get() = fonts.all { it.isDownloaded }

    /**
     * 根据字体模式获取下载状态
     */
    fun getDownLoadByMode(mode: Int): Boolean {
        // The first entry with this mode decides, and a mode that is absent gives false.
        return fonts.find { it.fontMode == mode }?.isDownloaded ?: false
    }

    /**
     * 获取第一个可用的字体数据
     */
    val availableFont: FontData?
        get() = fonts.firstOrNull { it.isDownloaded }

    /**
     * 获取所有已下载的字体
     */
    fun getDownloadedFonts(): List<FontData> = fonts.filter { it.isDownloaded }

    /**
     * 获取所有未下载的字体
     */
    fun getPendingFonts(): List<FontData> = fonts.filter { !it.isDownloaded }
}
